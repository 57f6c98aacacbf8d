// Stand-in for the Myhayo SDK's DeviceUtil: keeps the OAID it is given.
package com.myhayo.madsdk.util;

import android.util.Log;

public class DeviceUtil {
    private static String oaId;

    public static void setOaId(String id) {
        oaId = id;
        Log.d("DeviceUtil", "setOaId " + id);
    }
}
