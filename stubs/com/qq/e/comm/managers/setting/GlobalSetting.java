// Stand-in for the GDT SDK's GlobalSetting: takes the channel number and keeps nothing.
package com.qq.e.comm.managers.setting;

public class GlobalSetting {
    public static void setChannel(int channel) {
    }
}
