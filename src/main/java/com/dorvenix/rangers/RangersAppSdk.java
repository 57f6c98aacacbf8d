/*
 * Wraps the Rangers AppLog library: initJLSdk starts it with MainApp's application context and the
 * channel, and customReport sends a named event.
 */
package com.dorvenix.rangers;

import com.bytedance.applog.AppLog;
import com.dorvenix.Constants;
import com.dorvenix.ddmk.MainApp;

import org.json.JSONException;
import org.json.JSONObject;

/** 巨量引擎（Rangers）统计 */
public class RangersAppSdk {
    private static final String APP_ID = "YOUR_RANGERS_APP_ID";

    public static void initJLSdk() {
        AppLog.init(MainApp.appContext, APP_ID, Constants.channel);
    }

    /** 自定义事件，paramJson 为 JSON 对象文本 */
    public static void customReport(String eventId, String paramJson) throws JSONException {
        // Parsing happens first, so text that is not a JSON object throws JSONException to the
        // caller and no event is sent.
        AppLog.onEvent(eventId, new JSONObject(paramJson));
    }
}
