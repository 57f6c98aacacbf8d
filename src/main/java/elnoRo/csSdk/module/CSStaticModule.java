/*
 * Exposes native app functions to web pages through the JS bridge. Each @JSBridgeMethod method
 * either returns a value directly or replies later through a JBCallback with the raw string it
 * receives. The calls cover device and account queries, opening screens from
 * BaseActivity.getCurrentActivity(), coin and account requests forwarded to HttpApi, ads through
 * AdManager, and APK download and install through DownloadUtil. showTipWeb and the native express
 * ad calls are posted to m_Handler so they run on the main thread. downloadGame runs on its own
 * thread with a short-lived looper so it can show toasts.
 */
package elnoRo.csSdk.module;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.dorvenix.BaseActivity;
import com.dorvenix.Constants;
import com.dorvenix.activity.MainActivity;
import com.dorvenix.activity.MiniGameActivity;
import com.dorvenix.activity.WebActivity;
import com.dorvenix.activity.WebFeedback;
import com.dorvenix.activity.luckyTurn.TurntableView;
import com.dorvenix.adSdk.AdListener;
import com.dorvenix.adSdk.AdManager;
import com.dorvenix.data.LoginData;
import com.dorvenix.data.PcSdkData;
import com.dorvenix.ddmk.MainApp;
import com.dorvenix.ddmk.utils.Utils;
import com.dorvenix.http.HttpApi;
import com.dorvenix.http.IHttpCallback;
import com.dorvenix.inter.OnDownloadListener;
import com.dorvenix.rangers.RangersAppSdk;
import com.dorvenix.report.UMSdk;
import com.dorvenix.utils.DialogUtil;
import com.dorvenix.utils.DownloadUtil;
import com.dorvenix.utils.NetWorkUtil;
import com.dorvenix.x5Web.jsbridge.module.JBCallback;
import com.dorvenix.x5Web.jsbridge.module.JBMap;
import com.dorvenix.x5Web.jsbridge.module.JSBridgeMethod;
import com.dorvenix.x5Web.jsbridge.module.JsStaticModule;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import elnoRo.csSdk.view.CustomWebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CSStaticModule extends JsStaticModule {


    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whatever thread the
     * bridge call arrives on.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());
    public static final String TAG = "GameStaticModule";

    public static Activity mMainActivity = null;

    // 注解方法供js调用 无返回值 弹出toast
    @JSBridgeMethod
    public void alert(String msg, JBCallback callback) {
        // The callback is never invoked, so JavaScript gets no reply.
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @JSBridgeMethod
    public String mapToString(JBMap map) {
        // Logs the "data" entry, then returns that same entry to JavaScript.
        Log.e("JsBridgeDebug",map.getString("data"));
        return map.getString("data");
    }


    @JSBridgeMethod
    public boolean isAppInstalled(String packageName) {
        // Scans the full installed-package list linearly with flags 0. A null list gives false.
        List<PackageInfo> packages = MainApp.appContext.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).packageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }


    @JSBridgeMethod
    public int getUid() {
        return LoginData.uid;
    }

    @JSBridgeMethod
    public boolean isNetworkConnected() {
        return NetWorkUtil.isNetworkConnected(MainApp.appContext);
    }

    @JSBridgeMethod
    public String getDeviceId() {
        return Utils.getDeviceId();
    }

    @JSBridgeMethod
    public String getGameId() {
        return Constants.gameid();
    }

    @JSBridgeMethod
    public String getChannel() {
        return Constants.channel;
    }

    @JSBridgeMethod
    public int getAPNType() {
        return NetWorkUtil.getAPNType(MainApp.appContext);
    }

    @JSBridgeMethod
    public void closeShareWeb(String activityStr) {
        // The value "wzprop" leaves the page open; any other value finishes the static
        // CustomWebViewActivity.activity. A null activityStr throws NullPointerException from
        // equals.
        if (!activityStr.equals("wzprop")) {
            CustomWebViewActivity.activity.finish();
        }
    }

    @JSBridgeMethod
    public void hideSplash() {
        Log.e("JsBridgeDebug","hideSplash");
        MainActivity.hideLoading();
    }

    @JSBridgeMethod
    public void appLogDot(String key,String map) {

        Log.e("loginMsg game appLogDot", map+" key =="+key);
        // Reports to UMSdk first and then to Rangers. A JSONException from the Rangers call is
        // swallowed, so the UMSdk report still stands.
        UMSdk.appLogDot(key,map);
        try {
            RangersAppSdk.customReport(key, map);
        } catch (JSONException e) {

        }
    }

    @JSBridgeMethod
    public void feedback() {
        Intent intent = new Intent(MainApp.appContext.getApplicationContext(),WebFeedback.class);
        // The intent is built with the application context but started from whatever activity is
        // current.
        BaseActivity.getCurrentActivity().startActivity(intent);
    }

    @JSBridgeMethod
    public void openUrl(String url) {
        // JavaScript always gets the fixed title "福利红包"; only the private overload takes a title.
        openUrl(url, "福利红包");
    }
    private void openUrl(String url, String title) {
        // The URL and title travel through static WebActivity fields set before the start rather
        // than intent extras, so a second call before the page reads them overwrites the first.
        WebActivity.url=url;
        WebActivity.titleStr=title;
        Intent intent = new Intent(MainApp.appContext.getApplicationContext(),WebActivity.class);
        BaseActivity.getCurrentActivity().startActivity(intent);
    }

    @JSBridgeMethod
    public void showShareWeb() {
        Intent intent = new Intent(MainApp.appContext.getApplicationContext(), CustomWebViewActivity.class);
        BaseActivity.getCurrentActivity().startActivity(intent);
    }

    @JSBridgeMethod
    public void showTipWeb() {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.showTipWeb();
            }
        });
    }
    @JSBridgeMethod
    public void vibrate(double ms) {
        Utils.vibrate(ms);
    }
    @JSBridgeMethod
    public void getGameConfig(String str, final JBCallback callback) throws JSONException {
        // The stored config string must be valid JSON, otherwise JSONException leaves the method
        // and the callback is never called. The reply looks like {"code":0,"data":{...}}.
        String config = PcSdkData.getInstance().getGameConfig();
        JSONObject jObj = new JSONObject(config);
        Map<String, Object> map = new HashMap<>();
        map.put("code", 0);
        map.put("data", jObj);
        JSONObject json = new JSONObject(map);
        callback.apply(json.toString());
    }
    @JSBridgeMethod
    public void getPersonInfo(final JBCallback callback) {
        // The HTTP response string goes to JavaScript unchanged; the getCoinList, getRewardCoin,
        // addCoinByType, addGold, myCoin and bindWx bridges below follow the same pattern.
        HttpApi.getInstance().getPersonInfo(new IHttpCallback() {
            @Override
            public void httpCallback(String data) {
                callback.apply(data);
            }
        });
    }
    @JSBridgeMethod
    public void getCoinList(final JBCallback callback) {
        HttpApi.getInstance().getCoinList(new IHttpCallback() {
            @Override
            public void httpCallback(String data) {
                callback.apply(data);
            }
        });
    }
    @JSBridgeMethod
    public void getRewardCoin(final JBCallback callback) {
        HttpApi.getInstance().getRewardCoin(new IHttpCallback() {
            @Override
            public void httpCallback(String data) {
                callback.apply(data);
            }
        });
    }
    @JSBridgeMethod
    public void addCoinByType(double type, final JBCallback callback) {

        // JavaScript numbers arrive as double, and the cast truncates, so 2.9 becomes 2.
        HttpApi.getInstance().addCoinByType((int)type,new IHttpCallback() {
            @Override
            public void httpCallback(String data) {
                callback.apply(data);
            }
        });
    }
    @JSBridgeMethod
    public void downloadGame(final String packageName, final String downloadUrl) {
        Log.e("downloadGame","downloadApk start");
        // An already installed package is activated instead of downloaded, and no thread is
        // started.
        if (DownloadUtil.get().isAppInstalled(packageName)) {
            DownloadUtil.get().activeApp(packageName);
            return;
        }
        new Thread() {
            @Override
            public void run() {
                // A Toast needs a looper on the creating thread, so one is prepared before any
                // toast is made.
                Looper.prepare(); // 为子线程准备Looper，以便弹出Toast
                // Target path is the external storage root plus download/<packageName>.apk.
                final String destFileDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "download" + File.separator;
                final String destFileName = packageName + ".apk";
                // Rejects package names that would resolve outside the download folder, for
                // example "a/b" or "../x". run() then returns before the looper starts, so the
                // thread ends at once.
                if (!isDirectChild(destFileDir, destFileName)) {
                    Log.e("downloadGame","invalid packageName");
                    return;
                }
                // An APK file already at the path is installed straight away; otherwise it is
                // downloaded first.
                if (DownloadUtil.get().fileIsExists(destFileDir + destFileName)) {
                    Toast.makeText(BaseActivity.getCurrentActivity(),"应用正在安装中，请稍候",Toast.LENGTH_SHORT).show();
                    DownloadUtil.get().installApk(destFileDir, destFileName);
                } else {
                    Toast.makeText(BaseActivity.getCurrentActivity(),"应用正在下载中，请稍候",Toast.LENGTH_SHORT).show();
                    download(packageName, downloadUrl, destFileDir, destFileName); // 下载
                }
                // The looper only has to outlive the toast; then the thread ends.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Fires 3500 ms after posting, long enough for the short toast. quitSafely
                        // lets Looper.loop() below return.
                        Looper.myLooper().quitSafely();
                    }
                }, 3500);
                // Blocks this thread until the delayed quitSafely runs.
                Looper.loop();  // 消息循环

            }
        }.start();
    }

    /**
     * Canonical paths resolve ".", ".." and symbolic links. The result is true only when the
     * target's parent is exactly the base folder; an IOException counts as false.
     */
    private static boolean isDirectChild(String dir, String name) {
        try {
            File base = new File(dir).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return base.equals(target.getParentFile());
        } catch (IOException e) {
            return false;
        }
    }

    @JSBridgeMethod
    private void download(final String packageName, final String downloadUrl, final String destFileDir, final String destFileName) {
        // On success the download is reported to HttpApi before installing. Progress is ignored,
        // and a failure is only logged, so JavaScript is never told the outcome.
        DownloadUtil.get().download(downloadUrl, destFileDir, destFileName, new OnDownloadListener() {       // 下载
            @Override
            public void onDownloadSuccess(File file) {
                HttpApi.getInstance().downloadGame(packageName, downloadUrl);
                DownloadUtil.get().installApk(destFileDir, destFileName);           // 下载完成之后自动安装
            }                                                                       // 下载完成
            @Override
            public void onDownloading(int progress) {                  // 下载中
            }
            @Override
            public void onDownloadFailed(final Exception e) {
                // 下载失败
                 Log.e("downloadGame","downloadApk onDownloadFailed");
            }
        });
    }

    @JSBridgeMethod
    public void addGold(double type, final JBCallback callback) {
        // Resets the static HttpApi.addGoldCount to 0 before each addGold request.
        HttpApi.addGoldCount = 0;
        HttpApi.getInstance().addGold((int)type,new IHttpCallback() {
            @Override
            public void httpCallback(String data) {
                callback.apply(data);
            }
        });
    }

    @JSBridgeMethod
    public void myCoin(final JBCallback callback) {
        HttpApi.getInstance().getMyCoin(new IHttpCallback() {
            @Override
            public void httpCallback(String data) {
                callback.apply(data);
            }
        });
    }

    @JSBridgeMethod
    public void getUserInfo(final JBCallback callback) {
        Log.d(TAG, "laya 获取登录信息 = " );
        // Answers at once from the cached PcSdkData user info, with no network request.
        callback.apply(PcSdkData.getInstance().getUserInfo());
    }
    @JSBridgeMethod
    public void bindWx(final JBCallback callback) {
        Log.d(TAG, "laya 获取登录信息 = " );
        HttpApi.getInstance().bindWx(new IHttpCallback() {
            @Override
            public void httpCallback(String data) throws JSONException {

                callback.apply(data);
            }
        });
    }

    @JSBridgeMethod
    public void initAd() {
        AdManager.initAd();
    }

    @JSBridgeMethod
    public void showRewardVideoAd(double rewardType, final JBCallback callback) {
        Log.d(TAG, "laya showRewardVideoAd = " + rewardType);
        // The reward type is truncated to int, the same way as in addCoinByType.
        AdManager.showReward((int) rewardType, new AdListener() {
            @Override
            public void adCallback(String data) {
                callback.apply(data);
            }
        });
    }

    @JSBridgeMethod
    public void showFullVideoAd(final JBCallback callback) {
        AdManager.showFullVideo(new AdListener() {
            @Override
            public void adCallback(String data) {
                callback.apply(data);
            }
        });
    }

    @JSBridgeMethod
    public void showNativeExpressAd(final JBCallback callback) {
        // Posted to the main thread, so the callback fires later from the ad listener, not during
        // this bridge call.
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                AdManager.showNativeExpressAd(new AdListener() {
                    @Override
                    public void adCallback(String data) {
                        callback.apply(data);
                    }
                });
            }
        });

    }

    @JSBridgeMethod
    public void closeNativeExpressAd(final JBCallback callback) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                AdManager.closeNativeExpress(new AdListener() {
                    @Override
                    public void adCallback(String data) {
                        callback.apply(data);
                    }
                });
            }
        });
    }


    @JSBridgeMethod
    public void showBannerAd(int mode, int style) {
        // mode and style pass to AdManager unchanged.
        AdManager.showBannerAd(mode, style);
    }

    @JSBridgeMethod
    public void hideBannerAd() {
        AdManager.hideBannerAd();
    }
    @JSBridgeMethod
    public void showInteractionAd(int mode, int style) {
        AdManager.showInteractionAd(mode, style);
    }

    @JSBridgeMethod
    public void showTurntableView(){
        Intent intent = new Intent(MainApp.appContext.getApplicationContext(),TurntableView.class);
        BaseActivity.getCurrentActivity().startActivity(intent);
    }
    @JSBridgeMethod
    public void showRecommendDialog(){
        DialogUtil.get().showRecommendDialog();
    }
    @JSBridgeMethod
    public void showMiniGames(){
        Intent intent = new Intent(MainApp.appContext.getApplicationContext(),MiniGameActivity.class);
        BaseActivity.getCurrentActivity().startActivity(intent);
    }
    @JSBridgeMethod
    public void hideMiniGames(){
        // Finishes the activity held in the static MiniGameActivity.activity field.
        MiniGameActivity.activity.finish();
    }
    @JSBridgeMethod
    public void hideMiniSplash(){
        Log.e("JsBridgeDebug","hideMiniLoading");
        MiniGameActivity.hideMiniLoading();
    }
    @JSBridgeMethod
    public String getPackageName(){
        // Returns a fixed package name rather than one read from the running app.
        return "com.dorvenix.ddmk";
    }

    @JSBridgeMethod
    public void closeWzpropWeb(){

    }


    @JSBridgeMethod
    public String getVersion(){
        // Returns a fixed version string rather than one read from package info.
        return "2.3.6";
    }
}
