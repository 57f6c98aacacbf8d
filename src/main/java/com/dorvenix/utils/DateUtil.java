/*
 * Returns the current time as epoch milliseconds, either as text or as a double, or as a
 * clock-time string.
 */
package com.dorvenix.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static String getTimeMillis() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static double getTimeMillisDouble() {
        return Double.parseDouble(getTimeMillis());
    }

    public static String getTimeText() {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss:SSS");
        return sdf.format(new Date());
    }
}
