// Stand-in for the GDT SDK's GlobalSetting: keeps the channel number.
package com.qq.e.comm.managers.setting;

public class GlobalSetting {
    private static int channel;

    public static void setChannel(int channel) {
        GlobalSetting.channel = channel;
    }
}
