/*
 * Sends analytics events along two paths: report wraps a name in JSON under the key "from" and
 * fans it out to Umeng and a custom reporter, while the two video methods forward ad details to
 * the backend through HttpApi. Every method is static and fire-and-forget, and no reply reaches
 * the caller.
 */
package com.dorvenix.report;

import android.util.Log;

import com.dorvenix.http.HttpApi;
import com.dorvenix.http.IHttpCallback;
import com.dorvenix.rangers.RangersAppSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppReport {
    public static void report(String eventId, String name) {
        Map<String, Object> map = new HashMap<>();
        map.put("from", name);
        // For name "splash" the payload is {"from":"splash"}, while a null name is left out by
        // JSONObject, giving {}.
        JSONObject json = new JSONObject(map);
        appReport(eventId, json.toString());

    }

    /**
     * 上报参数
     */
    private static void appReport(String eventId, String param) {
        Log.e(" loginMsg appLogDot", param + " key ==" + eventId);
        //友盟
        UMSdk.appLogDot(eventId, param);
        //自定义
        try {
            // Umeng is called first, so a JSONException here only skips the custom report, and it
            // is swallowed silently.
            RangersAppSdk.customReport(eventId, param);
        } catch (JSONException e) {

        }
    }

    public static void watchVideoReport(String opType, int adType, int pageType, int rewardType) {
        try {
            HttpApi.getInstance().gameReport(opType, adType, pageType, rewardType, new IHttpCallback() {
                @Override
                public void httpCallback(String s) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static void mhWatchVideoReport(String opType, int adType, String adId, int pageType, int rewardType, int videoType) {
        try {
            HttpApi.getInstance().mhAdReport(opType, adType, adId, pageType, rewardType,videoType, new IHttpCallback() {
                @Override
                public void httpCallback(String s) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
