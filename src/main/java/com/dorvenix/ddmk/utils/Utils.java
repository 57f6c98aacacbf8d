/*
 * Static helpers for JSON field lookup, dotted version comparison, the device id and vibration;
 * the last two read MainApp.appContext, so that context must be set before they are called.
 */
package com.dorvenix.ddmk.utils;

import android.content.Context;
import android.os.Vibrator;
import android.provider.Settings;

import com.dorvenix.ddmk.MainApp;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /** json 中 key 的值的文本（数字也以文本返回，如 "0"）；没有该 key 或 json 无效时返回 "" */
    public static String getJsonStr(String json, String key) {
        try {
            return new JSONObject(json).optString(key, "");
        } catch (JSONException e) {
            return "";
        }
    }

    /** 按点分隔的数字比较版本：a 新返回 1，相同 0，a 旧 -1 */
    public static int compareVersion(String a, String b) {
        // The dot is escaped because split takes a regex. Missing parts count as 0, so "2.3.6"
        // against "2.3" compares 6 with 0 and returns 1, while "2.3" against "2.3.0" returns 0.
        String[] as = a.split("\\.");
        String[] bs = b.split("\\.");
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            int x = i < as.length ? toInt(as[i]) : 0;
            int y = i < bs.length ? toInt(bs[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    /**
     * Trims before parsing, and a part that is not a number counts as 0, so "1.a" equals "1.0".
     */
    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 设备 ANDROID_ID */
    public static String getDeviceId() {
        return Settings.Secure.getString(MainApp.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** 震动 ms 毫秒 */
    public static void vibrate(double ms) {
        Vibrator vibrator = (Vibrator) MainApp.appContext.getSystemService(Context.VIBRATOR_SERVICE);
        // The null check covers a device without the vibrator service; the duration is truncated
        // to whole milliseconds, so 30.9 becomes 30.
        if (vibrator != null) vibrator.vibrate((long) ms);
    }
}
