/*
 * A page function captured by id; JsBridge's implementation queues each call onto the main thread.
 */
package com.dorvenix.x5Web.jsbridge.module;

/**
 * 页面传入的js函数, apply可在任意线程调用
 */
public interface JBCallback {
    void apply(Object... args);
}
