/*
 * Runs the mini-game on its own screen. onCreate creates a bridge and, when PcSdkData.miniGameUrl
 * is not empty, builds a CustomWebView in the mini-game container, loads the URL and injects the
 * bridge after each page finishes. The view, containers and bridge sit in static fields, so the
 * static hideMiniLoading can clear the loading layer once onCreate has run. onDestroy tears the
 * view down only for the instance still recorded in activity.
 */
package com.dorvenix.activity;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorvenix.BaseActivity;
import com.dorvenix.data.PcSdkData;
import com.dorvenix.ddmk.MainApp;
import com.dorvenix.ddmk.R;
import com.dorvenix.utils.DateUtil;
import com.dorvenix.utils.LogUtil;
import com.dorvenix.x5Web.CustomWebView;
import com.dorvenix.x5Web.PromptResultImpl;
import com.dorvenix.x5Web.interfaces.PromptResultCallback;
import com.dorvenix.x5Web.jsbridge.JsBridge;
import com.dorvenix.x5Web.module.ListenerModule;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class MiniGameActivity extends BaseActivity {
    public static String url = "";
    /**
     * Holds the most recently created instance; onDestroy compares against it, and onKeyDown
     * finishes through it.
     */
    public static Activity activity;
    private static FrameLayout miniGamesWeb;
    private static RelativeLayout loadingBgView;
    private static CustomWebView minGamesView;
    private final String TAG = "MiniGameActivity";
    private static JsBridge jsBridgeMini;
    private boolean isResume = false;
    private long exitTime = System.currentTimeMillis();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_minigame);

        activity = this;
        setCurrentActivity(this);
        jsBridgeMini = JsBridge.loadModule();
        //加载页
        loadingBgView = findViewById(R.id.loadingLayout);
        //小游戏容器
        miniGamesWeb = findViewById(R.id.miniGamesWeb);
        LogUtil.d("PcSdkData.miniGameUrl ="+PcSdkData.miniGameUrl);
        // TextUtils.isEmpty treats null and "" alike; with either, no view is built and the
        // loading layer stays until hideMiniLoading is called.
        if(!TextUtils.isEmpty(PcSdkData.miniGameUrl)) {
            initMiniGame();
        }
    }

    public static void hideMiniLoading() {
        Log.e("MainActivity", " pcGame hideLoading  : " + DateUtil.getTimeText());
        // Needs onCreate to have set loadingBgView; unlike MainActivity.hideLoading, it only hides
        // the layer and starts no timer or ads.
        loadingBgView.setVisibility(View.GONE);
    }

    private static void initMiniGame() {
        if (PcSdkData.miniGameUrl == null || PcSdkData.miniGameUrl.equals("")) {
        } else {
            // Debugging of web contents follows the app's debuggable flag, and the view is created
            // on the application context.
            WebView.setWebContentsDebuggingEnabled((MainApp.appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            minGamesView = new CustomWebView(MainApp.appContext);
            miniGamesWeb.addView(minGamesView);
            // 页面加载完成后注入JS
            minGamesView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView webView, String url) {
                    super.onPageFinished(webView, url);
                    // Injected on every finished page load, so a reload gets the bridge again.
                    jsBridgeMini.injectJs(minGamesView);
                    Log.e("PcSdkData initMiniGame", "onPageFinished " );
                }
            });
            // 设置结果回调
            minGamesView.setPromptResult(new PromptResultCallback() {

                @Override
                public void onResult(String jsonString, PromptResultImpl promptResult) {
                    // Prompt messages from the page reach jsBridgeMini.callJsPrompt together with
                    // their PromptResultImpl.
                    jsBridgeMini.callJsPrompt(jsonString, promptResult);
                }
            });

            minGamesView.loadUrl(PcSdkData.miniGameUrl);
            //加载监听
            ListenerModule.javaToJS(minGamesView, "miniGame");

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared here so that onResume hides the bottom UI again on the next resume.
        isResume = false;
        if (minGamesView != null) {
            ListenerModule.onPause(minGamesView, 8888);
        }
        Log.d(TAG, "onPause方法正在执行");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes this screen the current activity again after the user returns to it.
        setCurrentActivity(this);
        if (!isResume) {
            isResume = true;
            hideBottomUIMenu();
        }

        if (minGamesView != null) {
            minGamesView.webOnResume();
            ListenerModule.onResume(minGamesView, "hello");
        }
        Log.d(TAG, "onResume方法正在执行");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (jsBridgeMini != null)
            jsBridgeMini.release();
        // Only the view of this screen: a newer one may already hold the static fields.
        if (minGamesView != null && activity == this) {
            miniGamesWeb.removeView(minGamesView);
            minGamesView.destroy();
            minGamesView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // While the container is visible, back finishes this screen so the activity beneath it
            // returns; the double-press exit below applies only otherwise.
            if (miniGamesWeb.getVisibility() == View.VISIBLE) {
                activity.finish();
                return true;
            }

            // Same 2000 ms window as on the main screen: a press 3000 ms after creation shows the
            // hint, and a second press at 4500 ms exits, since 1500 is not over 2000.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
