/*
 * Collects ints and strings in a JSONArray in push order, and toString yields the JSON text that
 * is handed to the page.
 */
package com.dorvenix.x5Web.jsbridge.module;

import org.json.JSONArray;

/**
 * 回调给页面的数组, 以JSON传给js
 */
public interface WritableJBArray {
    void pushInt(int value);

    void pushString(String value);

    class Create implements WritableJBArray {
        private final JSONArray array = new JSONArray();

        @Override
        public void pushInt(int value) {
            array.put(value);
        }

        @Override
        public void pushString(String value) {
            array.put(value);
        }

        @Override
        public String toString() {
            // For example, pushInt(1) then pushString("a") gives [1,"a"].
            return array.toString();
        }
    }
}
