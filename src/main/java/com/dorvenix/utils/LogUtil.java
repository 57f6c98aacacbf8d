/*
 * Writes debug and error messages under one fixed tag; DEBUG gates both, so setting it to false
 * silences them.
 */
package com.dorvenix.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "PcGames";
    private static final boolean DEBUG = true;

    public static void d(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg, Throwable e) {
        if (DEBUG) {
            Log.e(TAG, msg, e);
        }
    }
}
