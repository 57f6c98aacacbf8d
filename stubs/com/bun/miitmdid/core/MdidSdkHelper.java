// Stand-in for the MSA OAID library's MdidSdkHelper: answers the listener synchronously, as a
// device that gives an OAID would, with a stable id made from ANDROID_ID (or a UUID kept for the process).
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {
    private static String oaid;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (oaid == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            oaid = TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString()
                    : UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
        }
        listener.OnSupport(true, new IdSupplier() {
            public boolean isSupported() {
                return true;
            }

            public String getOAID() {
                return oaid;
            }

            public String getVAID() {
                return "";
            }

            public String getAAID() {
                return "";
            }

            public String getUDID() {
                return "";
            }
        });
        return 0;
    }
}
