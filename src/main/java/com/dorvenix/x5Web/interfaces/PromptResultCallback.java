/*
 * CustomWebView calls onResult for each page prompt while this callback is set; the implementer
 * answers through promptResult.
 */
package com.dorvenix.x5Web.interfaces;

import com.dorvenix.x5Web.PromptResultImpl;

/**
 * 页面调用prompt(message)时回调, jsonString为message
 */
public interface PromptResultCallback {
    void onResult(String jsonString, PromptResultImpl promptResult);
}
