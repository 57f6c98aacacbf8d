/*
 * Stand-in for the Rangers (ByteDance) attribution/analytics SDK's AppLog: it only logs the init
 * values and each event it is given, and sends nothing.
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class AppLog {
    private static final String TAG = "AppLog";

    public static void init(Context context, String appId, String channel) {
        Log.d(TAG, "init appId=" + appId + " channel=" + channel);
    }

    public static void onEvent(String event, JSONObject params) {
        Log.d(TAG, "onEvent " + event + " " + params);
    }
}
