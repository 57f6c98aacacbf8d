// Stand-in for the GDT (Tencent Youlianghui) SDK's GDTADManager: keeps the app id, loads nothing.
package com.qq.e.comm.managers;

import android.content.Context;
import android.util.Log;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();
    private String appId;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        this.appId = appId;
        Log.d("GDTADManager", "initWith appId=" + appId);
        return true;
    }
}
