// Stand-in for the PAP attribution SDK's PAPActionHelper: logs the register event and sends nothing.
package com.xunmeng.pap.action;

import android.util.Log;

public class PAPActionHelper {
    public static void onEventRegister(int registerWay, boolean isSuccess) {
        Log.d("PAPActionHelper", "onEventRegister way=" + registerWay + " success=" + isSuccess);
    }
}
