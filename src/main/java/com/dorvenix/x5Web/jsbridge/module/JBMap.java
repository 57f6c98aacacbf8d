/*
 * Read-only view of a JS object argument; getString returns "" for a missing key and text for
 * numbers.
 */
package com.dorvenix.x5Web.jsbridge.module;

import org.json.JSONObject;

/**
 * 页面传入的js对象
 */
public class JBMap {
    private final JSONObject json;

    public JBMap(JSONObject json) {
        this.json = json;
    }

    public String getString(String key) {
        return json.optString(key);
    }
}
