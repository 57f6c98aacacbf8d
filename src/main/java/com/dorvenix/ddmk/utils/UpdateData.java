/*
 * Declares one no-argument callback, onReceived, for implementers to supply.
 */
package com.dorvenix.ddmk.utils;

public interface UpdateData {
    void onReceived();
}
