/*
 * Game-page WebView with JavaScript and DOM storage enabled that routes page prompt() calls to a
 * PromptResultCallback.
 */
package com.dorvenix.x5Web;

import android.content.Context;

import com.dorvenix.x5Web.interfaces.PromptResultCallback;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 游戏页使用的X5 WebView, 页面的prompt(message)交给PromptResultCallback (JsBridge)
 */
public class CustomWebView extends WebView {
    private PromptResultCallback promptResultCallback;

    public CustomWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // With a callback set, the prompt is handled and true is returned, so the page's
                // prompt() gets whatever is confirmed; without one, the default prompt handling
                // runs.
                if (promptResultCallback != null) {
                    promptResultCallback.onResult(message, new PromptResultImpl(result));
                    return true;
                }
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
    }

    /**
     * The field is read on every prompt, so the callback can be set or replaced after
     * construction.
     */
    public void setPromptResult(PromptResultCallback callback) {
        promptResultCallback = callback;
    }

    public void webOnResume() {
        onResume();
    }
}
