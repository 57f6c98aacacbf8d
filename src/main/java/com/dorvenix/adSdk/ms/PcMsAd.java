/*
 * Initialises the Meishu ad SDK with the app context and app id, then sets its download mode and
 * debug flag.
 */
package com.dorvenix.adSdk.ms;

import com.dorvenix.Constants;
import com.dorvenix.ddmk.MainApp;
import com.meishu.sdk.core.AdSdk;

public class PcMsAd {

    public static void initMsAdSdk() {
        AdSdk.init(MainApp.appContext, Constants.msAd_appId, false, false);
        AdSdk.setDownloadMode(2);
        AdSdk.setDebug(true);
    }

}
