// Stand-in for the MSA OAID library's JLibrary: the native entry needs no loading here.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public class JLibrary {
    public static void InitEntry(Context context) {
        Log.d("JLibrary", "InitEntry");
    }
}
