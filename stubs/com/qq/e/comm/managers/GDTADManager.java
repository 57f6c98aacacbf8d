// Stand-in for the GDT (Tencent Youlianghui) SDK's GDTADManager: logs the app id, loads nothing.
package com.qq.e.comm.managers;

import android.content.Context;
import android.util.Log;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        Log.d("GDTADManager", "initWith appId=" + appId);
        return true;
    }
}
