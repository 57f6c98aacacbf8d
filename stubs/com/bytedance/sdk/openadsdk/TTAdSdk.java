// Stand-in for the CSJ (Pangle) SDK's TTAdSdk: init keeps the config; there is nothing to start.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();
    private static TTAdConfig sConfig;

    public static void init(Context context, TTAdConfig config) {
        sConfig = config;
        Log.d("TTAdSdk", "init appId=" + config.getAppId());
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
