/*
 * Lets bridge code answer a page prompt without depending on X5's result type directly.
 */
package com.dorvenix.x5Web;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;

/**
 * 包装X5的JsPromptResult, confirm的文本就是页面里prompt()的返回值
 */
public class PromptResultImpl {
    private final JsPromptResult result;

    public PromptResultImpl(JsPromptResult result) {
        this.result = result;
    }

    public void confirm(String value) {
        result.confirm(value);
    }
}
