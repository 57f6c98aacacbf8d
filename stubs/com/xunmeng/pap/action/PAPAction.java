// Stand-in for the PAP (Pinduoduo ad attribution) SDK's PAPAction: init logs what it is given and sends nothing.
package com.xunmeng.pap.action;

import android.content.Context;
import android.util.Log;

public class PAPAction {
    public static void init(Context context, String appId, String appSecret, boolean debug) {
        Log.d("PAPAction", "init appId=" + appId + " debug=" + debug);
    }
}
