/*
 * Times how long a rewarded ad stays open, reports that span, and sends error results as JSON to
 * one shared listener. Call getStartTime before getEndTime: getEndTime stamps the end, reports
 * through HttpApi.gameReportOnline and clears both times.
 */
package com.dorvenix.adSdk;

import android.util.Log;

import com.dorvenix.ddmk.MainApp;
import com.dorvenix.http.HttpApi;
import com.dorvenix.utils.DateUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaseReward {
    public final static String TAG = BaseReward.class.getSimpleName();
    /**
     * Shared sink for adCallback; AdManager's show methods report their init errors here rather
     * than to the listener they were given.
     */
    public static AdListener adCb = null;

    /**
     * 开始、结束时间
     */
    protected static double startTime = 0;
    protected static double endTime = 0;

    public static boolean isClickAd = false;// 是否点击广告

    /**
     * 获取开始、结束时间
     */
    public static void getStartTime() {
        startTime = DateUtil.getTimeMillisDouble();
    }

    public static void getEndTime() {
        endTime = DateUtil.getTimeMillisDouble();
        reportOnline();
    }

    public static void reportOnline() {
        double time = endTime - startTime;// 间隔时间
        Log.d("HttpA", "onAdClose: " + time);
        // Reports are capped at 60,000 ms: 30,000 is sent as is, 75,000 is sent as 60,000, and a
        // span of 0 or less sends nothing, though the timer is still reset.
        if (time > 0 && time <= 15 * 4 * 1000) {
            HttpApi.getInstance().gameReportOnline(time);
        }
        if (time > 15 * 4 * 1000) {
            HttpApi.getInstance().gameReportOnline(15 * 4 * 1000);
        }
        resetTimer();
    }

    public static void resetTimer() {
        endTime = 0;
        startTime = 0;
    }


    /**
     * 以 JSON 形式回调广告结果。
     */
    public static void adCallback(int code, int msgResId) {
        if (adCb == null) {
            return;
        }
        // For code -1 and R.string.reward_error this builds an object with code -1 and msg set to
        // that string's text; msgResId must name a string resource.
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", MainApp.appContext.getResources().getString(msgResId));
        JSONObject result = new JSONObject(map);

        adCb.adCallback(result.toString());
    }
}
