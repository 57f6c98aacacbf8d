// Stand-in for the Meishu ad SDK's AdSdk: keeps the settings it is given, loads nothing.
package com.meishu.sdk.core;

import android.content.Context;
import android.util.Log;

public class AdSdk {
    private static int downloadMode;
    private static boolean debug;

    public static void init(Context context, String appId, boolean useTextureView, boolean multiProcess) {
        Log.d("MeishuAdSdk", "init appId=" + appId);
    }

    public static void setDownloadMode(int mode) {
        downloadMode = mode;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }
}
