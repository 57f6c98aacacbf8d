/*
 * Global settings that every JsBridge reads: the page object name and the ordered list of module
 * classes. Configure it before building a bridge, because the constructor copies the protocol and
 * loadModule reads the list at that moment.
 */
package com.dorvenix.x5Web.jsbridge;

import com.dorvenix.x5Web.jsbridge.module.JsModule;

import java.util.ArrayList;
import java.util.List;

/**
 * JsBridge的全局设置: 页面里的协议对象名和默认模块
 */
public class JsBridgeConfig {
    private static final JsBridgeConfig setting = new JsBridgeConfig();
    private String protocol = "JsBridge";
    private final List<Class<? extends JsModule>> defaultModules = new ArrayList<>();

    public static JsBridgeConfig getSetting() {
        return setting;
    }

    public JsBridgeConfig setProtocol(String protocol) {
        this.protocol = protocol;
        return this;
    }

    @SafeVarargs
    public final JsBridgeConfig registerDefaultModule(Class<? extends JsModule>... modules) {
        for (Class<? extends JsModule> module : modules) {
            // Duplicates are ignored, so each class is created once per bridge, in the order of
            // its first registration.
            if (!defaultModules.contains(module)) {
                defaultModules.add(module);
            }
        }
        return this;
    }

    /** 调试日志开关; 桥不打调试日志 */
    public JsBridgeConfig debugMode(boolean debug) {
        // Returns this without changing any setting, so chained calls still work.
        return this;
    }

    public String getProtocol() {
        return protocol;
    }

    public List<Class<? extends JsModule>> getDefaultModules() {
        // This is the live list, so changes made through it affect every later loadModule.
        return defaultModules;
    }
}
