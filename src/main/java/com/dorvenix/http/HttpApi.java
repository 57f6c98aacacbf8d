/*
 * Callers pick an endpoint method, and each method hands post an optional store callback plus the
 * caller's callback. The store callback saves the "data" part of a code-0 reply into PcSdkData,
 * LoginData or RecommendedData before the caller's callback sees the body. Failed requests are
 * only logged, except /addGold, which is sent again while the shared addGoldCount counter is below
 * 3. All requests share one OkHttpClient.
 */
package com.dorvenix.http;

import android.os.Build;
import android.util.Log;

import com.dorvenix.Constants;
import com.dorvenix.data.LoginData;
import com.dorvenix.data.PcSdkData;
import com.dorvenix.ddmk.utils.Utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import recommend.RecommendedData;

/**
 * The game server's API. Each call posts a form to Constants.serverUrl + path with uid,
 * channel and gameid plus its own values; the reply body goes to the callback on OkHttp's thread,
 * after what the app keeps from it has been stored.
 */
public class HttpApi {
    private static final String TAG = "HttpApi";
    private static final HttpApi instance = new HttpApi();
    /** addGold 网络失败后的重试次数，每次 addGold 前由调用方清零 */
    public static int addGoldCount = 0;
    /**
     * One client for all calls, so they share OkHttp's connection pool and dispatcher.
     */
    private final OkHttpClient client = new OkHttpClient();

    public static HttpApi getInstance() {
        return instance;
    }

    /** 版本信息：data {ver, url, des, mstup} */
    public void getVersionInfo(IHttpCallback cb) {
        post("/getVersionInfo", null, cb);
    }

    /** 游戏配置：保存到 PcSdkData */
    public void getGameConfig(IHttpCallback cb) {
        post("/getGameConfig", new IHttpCallback() {
            @Override
            public void httpCallback(String data) throws JSONException {
                // Receives only the "data" text and only for a code-0 reply; cb still gets the
                // full body afterwards.
                PcSdkData.getInstance().setGameConfig(new JSONObject(data));
            }
        }, cb);
    }

    /** 上报设备信息 */
    public void initAndroidData() {
        // Neither callback is set, so the reply is only logged; a null oaid is sent as "".
        post("/initAndroidData", null, null, "deviceId", Utils.getDeviceId(), "oaid", LoginData.oaid,
                "brand", Build.BRAND, "model", Build.MODEL, "osVersion", Build.VERSION.RELEASE, "version", "2.3.6");
    }

    /** 启动上报：type 1 首次启动，2 之后的启动 */
    public void appStartReport(IHttpCallback cb, int type) {
        post("/appStartReport", null, cb, "type", type);
    }

    /** 在线时长上报（毫秒） */
    public void gameReportOnline(double time) {
        // The double goes through String.valueOf, so 1500 ms is sent as "1500.0".
        post("/gameReportOnline", null, null, "time", time);
    }

    public void gameReport(String opType, int adType, int pageType, int rewardType, IHttpCallback cb) throws JSONException {
        post("/gameReport", null, cb, "opType", opType, "adType", adType, "pageType", pageType, "rewardType", rewardType);
    }

    public void mhAdReport(String opType, int adType, String adId, int pageType, int rewardType, int videoType,
                           IHttpCallback cb) throws JSONException {
        post("/mhAdReport", null, cb, "opType", opType, "adType", adType, "adId", adId, "pageType", pageType,
                "rewardType", rewardType, "videoType", videoType);
    }

    public void getDrawInfo(IHttpCallback cb) {
        post("/getDrawInfo", null, cb);
    }

    public void drawCountAdd(int type, IHttpCallback cb) {
        post("/drawCountAdd", null, cb, "type", type);
    }

    public void luckDraw(IHttpCallback cb) {
        post("/luckDraw", null, cb);
    }

    public void luckySignMain(IHttpCallback cb) {
        post("/luckySignMain", null, cb);
    }

    public void luckySignIn(IHttpCallback cb) {
        post("/luckySignIn", null, cb);
    }

    public void getPersonInfo(IHttpCallback cb) {
        post("/getPersonInfo", null, cb);
    }

    public void getCoinList(IHttpCallback cb) {
        post("/getCoinList", null, cb);
    }

    public void getRewardCoin(IHttpCallback cb) {
        post("/getRewardCoin", null, cb);
    }

    public void addCoinByType(int type, IHttpCallback cb) {
        post("/addCoinByType", null, cb, "type", type);
    }

    public void addGold(int type, IHttpCallback cb) {
        post("/addGold", null, cb, "type", type);
    }

    public void getMyCoin(IHttpCallback cb) {
        post("/getMyCoin", null, cb);
    }

    public void bindWx(IHttpCallback cb) {
        // openid is read when the call is made; if it is null, "" is sent.
        post("/bindWx", null, cb, "openid", LoginData.openid);
    }

    /** 推荐游戏列表：保存到 RecommendedData.recDataArr；cb 可为 null */
    public void mainRecIndex(IHttpCallback cb) {
        post("/mainRecIndex", new IHttpCallback() {
            @Override
            public void httpCallback(String data) throws JSONException {
                // data must be a JSON array of objects; otherwise the JSONException is caught in
                // post, and cb is then skipped.
                JSONArray arr = new JSONArray(data);
                JSONObject[] list = new JSONObject[arr.length()];
                for (int i = 0; i < list.length; i++) {
                    list[i] = arr.getJSONObject(i);
                }
                // The whole list is replaced at once, so readers see either the old array or the
                // new one.
                RecommendedData.recDataArr = list;
            }
        }, cb);
    }

    /** 游戏下载完成 */
    public void downloadGame(String packageName, String downloadUrl) {
        // Fire-and-forget: no store and no cb, so the reply is only logged.
        post("/downloadGame", null, null, "package", packageName, "downloadUrl", downloadUrl);
    }

    /** 更新下载状态：1 已下载，2 已安装 */
    public void downloadGameStatus(String packageName, int status) {
        post("/downloadGameStatus", null, null, "package", packageName, "status", status);
    }

    /** 领取下载游戏的奖励 */
    public void downloadGameReward(String packageName, IHttpCallback cb) {
        post("/downloadGameReward", null, cb, "package", packageName);
    }

    /** 微信登录：code 换用户信息，保存到 LoginData 和 PcSdkData */
    public void wxLogin(String code, IHttpCallback cb) {
        post("/wxLogin", new IHttpCallback() {
            @Override
            public void httpCallback(String data) throws JSONException {
                // setUserInfo gets the "data" object; the caller's cb, such as the one in
                // WXEntryActivity, then gets the full body.
                PcSdkData.getInstance().setUserInfo(new JSONObject(data));
            }
        }, cb, "code", code);
    }

    /**
     * Posts uid/channel/gameid and the key-value pairs kv. On a reply with code 0, store gets
     * the "data" text first; then cb (if any) gets the whole body.
     */
    private void post(String path, IHttpCallback store, IHttpCallback cb, Object... kv) {
        // uid goes through String.valueOf, and channel goes through str so that null is sent as
        // "".
        FormBody.Builder form = new FormBody.Builder().add("uid", String.valueOf(LoginData.uid))
                .add("channel", str(Constants.channel)).add("gameid", Constants.gameid());
        // kv is read as key, value pairs, and an odd trailing element is skipped: with three
        // elements, i=0 adds one pair and i=2 stops because 3 < 3 is false. Each key must be a
        // String or the cast throws.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            form.add((String) kv[i], str(kv[i + 1]));
        }
        Request request = new Request.Builder().url(Constants.serverUrl + path).post(form.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, path + " failed: " + e);
                // Example: with addGoldCount at 0, failures resend at counts 0, 1 and 2, and the
                // fourth failure stops. The same Callback is reused, so a retried reply still
                // reaches store and cb.
                if ("/addGold".equals(path) && addGoldCount++ < 3) {
                    client.newCall(call.request()).enqueue(this);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body on OkHttp's thread; store and cb are called on that same
                // thread.
                String body = response.body().string();
                Log.d(TAG, path + " -> " + body);
                try {
                    // getJsonStr returns "" for a missing code or invalid JSON, so store runs only
                    // when the code's text is exactly "0"; a numeric 0 also gives "0".
                    if (store != null && Utils.getJsonStr(body, "code").equals("0")) {
                        // getString throws if "data" is missing. Because the catch covers both
                        // steps, a failing store also keeps cb from being called.
                        store.httpCallback(new JSONObject(body).getString("data"));
                    }
                    if (cb != null) {
                        // cb gets the whole body whatever the code is, so callers must check the
                        // code themselves.
                        cb.httpCallback(body);
                    }
                } catch (JSONException e) {
                    // Only JSONException is caught here.
                    Log.e(TAG, path + " bad reply: " + e);
                }
            }
        });
    }

    private static String str(Object o) {
        // Avoids sending the text "null" for a missing value.
        return o == null ? "" : String.valueOf(o);
    }
}
