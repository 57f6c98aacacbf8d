/*
 * Starts the Kwai TurboAgent attribution library with this app's id, name and channel, then
 * reports the app as active; both steps happen in that order within one call.
 */
package com.dorvenix.kwaiSdk;

import android.content.Context;

import com.dorvenix.Constants;
import com.kwai.monitor.log.TurboAgent;

/** 快手广告归因 */
public class KwaiSDK {
    private static final String APP_ID = "YOUR_KWAI_APP_ID";
    private static final String APP_NAME = "ddmk";

    public static void initKwaiSdk(Context context) {
        TurboAgent.init(context, APP_ID, APP_NAME, Constants.channel);
        TurboAgent.onAppActive();
    }
}
