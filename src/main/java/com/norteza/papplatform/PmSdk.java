/*
 * Wraps the PAP action SDK. It initialises the SDK with a fixed app id and secret held in static
 * fields. It then reports registration events after normalising the registration-way code.
 */
package com.norteza.papplatform;

import android.content.Context;

import com.xunmeng.pap.action.PAPAction;
import com.xunmeng.pap.action.PAPActionHelper;

public class PmSdk {
    private static String pmAppId = "YOUR_PAP_APP_ID";
    private static String papAppSecret="YOUR_PAP_APP_SECRET";

    public static void initPmSdk(Context applicationCtx){
        PAPAction.init(applicationCtx,pmAppId,papAppSecret,true);
    }

    /**
     * Codes 0 to 4 pass through unchanged, and any other value becomes -1. For example, 3 gives 3
     * and 7 gives -1.
     */
    private static int getRegisterWay(int way){
        int regWay=-1;
        switch (way){
            case 0:
                regWay=0;
                break;
            case 1:
                regWay=1;
                break;
            case 2:
                regWay=2;
                break;
            case 3:
                regWay=3;
                break;
            case 4:
                regWay=4;
                break;
            default:
        }
        return regWay;
    }

    /**
     * The success flag is forwarded as given, even when the way maps to -1.
     */
    public static void onEventRegister(int registerWay, boolean isSuccess) {
        int regWay =getRegisterWay(registerWay);
        PAPActionHelper.onEventRegister(regWay, isSuccess);
    }
}
