// Stand-in for the CSJ (Pangle) SDK's TTAdSdk: init logs the app id; there is nothing to start.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static void init(Context context, TTAdConfig config) {
        Log.d("TTAdSdk", "init appId=" + config.getAppId());
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
