/*
 * Initialises the CSJ ad SDK with the app id and the app name, and hands out its ad manager to the
 * other ad classes.
 */
package com.dorvenix.adSdk.ttad;

import android.content.Context;

import com.dorvenix.Constants;
import com.dorvenix.ddmk.R;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 穿山甲 SDK 初始化（只做一次）
 */
public class TTAdManagerHolder {

    private static boolean sInit;

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        if (sInit) return;
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(Constants.ttAd_appId)
                .appName(context.getString(R.string.app_name))
                .build());
        // The flag is set only after TTAdSdk.init returns, so an exception thrown there leaves it
        // false and a later call can try again.
        sInit = true;
    }
}
