/*
 * Collects string key/value pairs in a JSONObject whose toString is the JSON text passed to JS.
 */
package com.dorvenix.x5Web.jsbridge.module;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回调给页面的对象, 以JSON传给js
 */
public interface WritableJBMap {
    void putString(String key, String value);

    class Create implements WritableJBMap {
        private final JSONObject map = new JSONObject();

        @Override
        public void putString(String key, String value) {
            // A later put with the same key replaces the earlier value; if JSONObject.put throws,
            // as it does for a null key, the pair is dropped and only the stack trace is printed.
            try {
                map.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public String toString() {
            return map.toString();
        }
    }
}
