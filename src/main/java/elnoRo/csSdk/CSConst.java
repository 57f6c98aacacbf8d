/*
 * Holds the share-platform tables and fixed web page addresses used across the SDK. setShareList
 * parses a JSON list of share apps and rebuilds two static maps keyed by Android package name. One
 * map holds every listed app; the other keeps only apps that UtilForward reports as installed.
 */
package elnoRo.csSdk;

import android.util.Log;

import com.dorvenix.utils.DateUtil;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CSConst {
    /**
     * Both maps go from package name to share key in JSON order. setShareList replaces these
     * references instead of editing the existing maps.
     */
    public static LinkedHashMap<String, String> shareInfoM = new LinkedHashMap<>();
    public static LinkedHashMap<String, String> shareListInstalledM = new LinkedHashMap<>();

    /**
     * Evaluated once when the class is initialized, so the millisecond suffix stays fixed from
     * then on.
     */
    public static final String base_url = "http://pcyx" + DateUtil.getTimeMillis();
    public static final String homeH5_url = ".app-host.example/pcyx/wzlist/index.html";//用户个人中心web网页地址
    public static final String detailH5_url = ".app-host.example/pcyx/wzlist/index.html";//游戏详情web网页地址
    public static final String tipH5_url = ".app-host.example/pcyx/wzprop/index.html";//助手玩法与遇到的问题参考


    public static final String test_url = "https://testpage.sdk-test.example/testJsBridge/sample.html";//测试网页地址


    public static void setShareList(String shareList) {
        try {
            JSONObject js = new JSONObject(shareList);
            // The expected shape is {"shareApplist":[{"shareAppKey":...,"shareAppPackAge":...}]}.
            // A missing array or key throws JSONException, which is only logged.
            JSONArray ja = js.getJSONArray("shareApplist");
            Log.e(" MHApi setShareList ", ja.length() + "");
            // Filled first, then swapped in, so a bad entry keeps the previous share data.
            LinkedHashMap<String, String> info = new LinkedHashMap<>(ja.length());
            LinkedHashMap<String, String> installed = new LinkedHashMap<>(ja.length());
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jsonObj = ja.getJSONObject(i);
                String shareAppKey = jsonObj.getString("shareAppKey");//分享平台key
                String shareAppPackAge = jsonObj.getString("shareAppPackAge");//安卓包名
                // If a package name repeats, it keeps its first position in the map but takes the
                // later key.
                info.put(shareAppPackAge, shareAppKey);
                if (UtilForward.isAppInstalled(shareAppPackAge))
                    installed.put(shareAppPackAge, shareAppKey);
            }
            shareInfoM = info;
            shareListInstalledM = installed;
        } catch (JSONException e) {
            Log.e(" CSConst", " setShareList error ");
        }
    }
}
