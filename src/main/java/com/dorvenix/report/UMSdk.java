/*
 * Wraps Umeng: initUMSdk configures it for a phone device with logging off, and appLogDot records
 * one event with the given string attached.
 */
package com.dorvenix.report;

import com.dorvenix.Constants;
import com.dorvenix.ddmk.MainApp;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

/**
 * 友盟上报
 */
public class UMSdk {

    public static void initUMSdk() {
        UMConfigure.init(MainApp.appContext, Constants.UM_ID, Constants.channel, UMConfigure.DEVICE_TYPE_PHONE,
                Constants.UmSecret);
        UMConfigure.setLogEnabled(false);
        UMConfigure.setProcessEvent(true);
        // Manual mode leaves page tracking to explicit calls.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
    }


    public static void appLogDot(String eventId, String param) {
        MobclickAgent.onEvent(MainApp.appContext, eventId, param);
    }


}
