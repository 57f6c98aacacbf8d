/*
 * Initializes the GDT SDK with the application context and configured app id, then sets the SDK
 * channel to 999.
 */
package com.dorvenix.adSdk.gdt;

import com.dorvenix.Constants;
import com.dorvenix.ddmk.MainApp;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.setting.GlobalSetting;

public class PcGdtAd {

    public static void initGdt() {
        GDTADManager.getInstance().initWith(MainApp.appContext, Constants.gdtAd_appId);
        // 广点通渠道设为999
        GlobalSetting.setChannel(999);
    }
}
