/*
 * Base class for bridge modules: subclasses supply a name and annotated methods, and JsBridge
 * gives each one the WebView during injectJs. getContext walks from the WebView up through its
 * parents and unwraps each view's ContextWrapper layers until it finds an Activity. If none is
 * found, it falls back to the WebView's own context.
 */
package com.dorvenix.x5Web.jsbridge.module;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewParent;

import com.tencent.smtt.sdk.WebView;

/**
 * 页面里以 协议名.模块名.方法名 调用的模块, 方法用@JSBridgeMethod标记
 */
public abstract class JsModule {
    private WebView webView;

    public abstract String getModuleName();

    /** JsBridge.injectJs时设置 */
    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    /** WebView所在的Activity, 没有时为WebView的context */
    public Context getContext() {
        if (webView == null) {
            // null until injectJs has set the WebView.
            return null;
        }
        for (ViewParent p = webView; p instanceof View; p = p.getParent()) {
            Context c = ((View) p).getContext();
            // A view's context can be a wrapper around the Activity, so base contexts are
            // unwrapped until an Activity or a non-wrapper is reached.
            while (c instanceof ContextWrapper) {
                if (c instanceof Activity) {
                    return c;
                }
                c = ((ContextWrapper) c).getBaseContext();
            }
        }
        return webView.getContext();
    }
}
