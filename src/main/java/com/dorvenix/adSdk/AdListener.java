/*
 * Single-method callback through which ad code reports a string result.
 */
package com.dorvenix.adSdk;

public interface AdListener {
    public void adCallback(String result);
}
