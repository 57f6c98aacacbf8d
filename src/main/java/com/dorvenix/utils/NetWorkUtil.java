/*
 * Checks the active network through ConnectivityManager and classifies it as none, Wi-Fi or other.
 */
package com.dorvenix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        // A missing service or no active network gives null here, which counts as not connected.
        return info != null && info.isConnected();
    }

    /** 网络类型：0 没有网络，1 WIFI，2 移动网络等其他网络 */
    public static int getAPNType(Context context) {
        if (!isNetworkConnected(context)) return 0;
        // Any connected non-Wi-Fi type, such as mobile or ethernet, gives 2.
        return activeInfo(context).getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
