// Stand-in for the Myhayo (MH) ad SDK's MhAdManagerHolder: init only logs the app id.
package com.myhayo.dsp.manager;

import android.content.Context;
import android.util.Log;

public class MhAdManagerHolder {
    public static void init(Context context, String appId) {
        Log.d("MhAdManagerHolder", "init appId=" + appId);
    }
}
