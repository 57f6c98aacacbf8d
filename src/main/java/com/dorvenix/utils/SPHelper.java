/*
 * Wraps one private SharedPreferences file opened in the constructor; reads default to false, and
 * putValues writes several booleans through a single editor.
 */
package com.dorvenix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** SharedPreferences of one name. */
public class SPHelper {
    private final SharedPreferences sp;

    public SPHelper(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    /** 保存多个布尔值 */
    public void putValues(ContentValue... values) {
        SharedPreferences.Editor editor = sp.edit();
        for (ContentValue v : values) {
            // Values that are not Boolean are skipped without any error.
            if (v.value instanceof Boolean) {
                editor.putBoolean(v.key, (Boolean) v.value);
            }
        }
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * key and value are package-private so that putValues can read them directly.
     */
    public static class ContentValue {
        String key;
        Object value;

        public ContentValue(String key, Object value) {
            this.key = key;
            this.value = value;
        }
    }
}
