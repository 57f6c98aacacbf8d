// Stand-in for the Myhayo SDK's DeviceUtil: logs the OAID it is given.
package com.myhayo.madsdk.util;

import android.util.Log;

public class DeviceUtil {
    public static void setOaId(String id) {
        Log.d("DeviceUtil", "setOaId " + id);
    }
}
