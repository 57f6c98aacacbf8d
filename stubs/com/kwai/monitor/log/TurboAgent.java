/*
 * Stand-in for the Kwai (Kuaishou) ad-attribution SDK's TurboAgent: it only logs the init values
 * and the app-active event it is given, and sends nothing.
 */
package com.kwai.monitor.log;

import android.content.Context;
import android.util.Log;

public class TurboAgent {
    private static final String TAG = "TurboAgent";

    public static void init(Context context, String appId, String appName, String channel) {
        Log.d(TAG, "init appId=" + appId + " appName=" + appName + " channel=" + channel);
    }

    public static void onAppActive() {
        Log.d(TAG, "onAppActive");
    }
}
