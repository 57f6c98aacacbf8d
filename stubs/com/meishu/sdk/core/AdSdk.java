// Stand-in for the Meishu ad SDK's AdSdk: logs the app id, loads nothing.
package com.meishu.sdk.core;

import android.content.Context;
import android.util.Log;

public class AdSdk {
    public static void init(Context context, String appId, boolean useTextureView, boolean multiProcess) {
        Log.d("MeishuAdSdk", "init appId=" + appId);
    }

    public static void setDownloadMode(int mode) {
    }

    public static void setDebug(boolean isDebug) {
    }
}
