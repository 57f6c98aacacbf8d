/*
 * Named "listener" as a bridge module, with static helpers that fire page events by evaluating a
 * script that calls protocol.listener.event(value) in an X5 WebView. javaToJS and onResume send
 * their value as a JSON-quoted string literal, and onPause sends a bare number.
 */
package com.dorvenix.x5Web.module;

import com.dorvenix.x5Web.jsbridge.JsBridgeConfig;
import com.dorvenix.x5Web.jsbridge.module.JsModule;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

/**
 * 通知页面的事件: 调用页面设置的 MyBridge.listener.事件名(值), 页面没设置时不做事
 */
public class ListenerModule extends JsModule {
    public static final String NAME = "listener";

    @Override
    public String getModuleName() {
        return NAME;
    }

    public static void javaToJS(WebView webView, String value) {
        callListener(webView, "javaToJS", JSONObject.quote(value));
    }

    public static void onPause(WebView webView, int value) {
        callListener(webView, "onPause", String.valueOf(value));
    }

    public static void onResume(WebView webView, String value) {
        callListener(webView, "onResume", JSONObject.quote(value));
    }

    /**
     * For protocol P, javaToJS(w, "hi") runs try{P.listener.javaToJS("hi")}catch(e){}, so any
     * error, such as an unset listener, is swallowed, and the null callback discards the result.
     */
    private static void callListener(WebView webView, String event, String value) {
        String function = JsBridgeConfig.getSetting().getProtocol() + "." + NAME + "." + event;
        webView.evaluateJavascript("try{" + function + "(" + value + ")}catch(e){}", null);
    }
}
