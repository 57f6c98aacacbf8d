/*
 * Base for bridge modules whose name is always empty; getModuleName is final, so subclasses cannot
 * set one.
 */
package com.dorvenix.x5Web.jsbridge.module;

/**
 * 方法直接挂在协议对象上的模块, 页面里以 协议名.方法名 调用
 */
public abstract class JsStaticModule extends JsModule {

    @Override
    public final String getModuleName() {
        return "";
    }
}
