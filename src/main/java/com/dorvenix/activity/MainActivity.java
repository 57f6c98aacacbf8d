/*
 * Hosts the main game page in a CustomWebView inside the game container, loaded from
 * PcSdkData.gameUrl, and swaps it with the mini-game container on request. onCreate measures the
 * screen, creates the JS bridges, builds the game view and requests a splash ad, then arms a
 * 15-second hint that hideLoading cancels when it is called. Most views, bridges and the timer
 * live in static fields, so static methods such as hideLoading, showMiniGames and initNative can
 * act on the running screen; they need onCreate to have run first.
 */
package com.dorvenix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorvenix.BaseActivity;
import com.dorvenix.Constants;
import com.dorvenix.adSdk.AdManager;
import com.dorvenix.adSdk.mhAd.MHSplashAdActivity;
import com.dorvenix.adSdk.ttad.SplashAdActivity;
import com.dorvenix.adSdk.ttad.TTADNative;
import com.dorvenix.data.PcSdkData;
import com.dorvenix.ddmk.MainApp;
import com.dorvenix.ddmk.R;
import com.dorvenix.utils.DateUtil;
import com.dorvenix.x5Web.CustomWebView;
import com.dorvenix.x5Web.PromptResultImpl;
import com.dorvenix.x5Web.interfaces.PromptResultCallback;
import com.dorvenix.x5Web.jsbridge.JsBridge;
import com.dorvenix.x5Web.module.ListenerModule;
import com.myhayo.dsp.widget.AdViewContainer;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;

import elnoRo.csSdk.view.TipWebDialog;

import recommend.RecommendedDialog;

public class MainActivity extends BaseActivity {
    public static MHSplashAdActivity mMhSplashAdDialog;
    public static SplashAdActivity mSplashAdDialog;
    public static FrameLayout bannerLayout;
    public static FrameLayout mExpressContainer;
    public static AdViewContainer adViewContainer;
    /**
     * Screen size in pixels, read from the default display in onCreate; initNative places its ad
     * container from heightPixels.
     */
    public static int widthPixels;
    public static int heightPixels;
    public static String url = "";
    private static FrameLayout webContainer;
    private static RelativeLayout loadingBgView;
    private final String TAG = "MainActivity";
    private CustomWebView gameWebView;
    private static JsBridge jsBridge;
    /**
     * Set on resume and cleared by onPause, so hideBottomUIMenu runs again on each resume that
     * follows a pause.
     */
    private boolean isResume = false;
    /**
     * Time of the last back press that showed the exit hint, starting at creation time; a back
     * press within 2000 ms of it quits the app.
     */
    private long exitTime = System.currentTimeMillis();
    private static Activity activity; // 上下文
    private static Handler handler;
    private static Runnable runnable;
    /**
     * Delay in seconds before the loading hint; startTimer multiplies it by 1000, giving 15000 ms.
     */
    private int recLen = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setCurrentActivity(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        widthPixels = dm.widthPixels;
        heightPixels = dm.heightPixels;

        // Two separate bridge instances, one for the game view and one for the mini-game view, so
        // each view's injected JS and prompt results go through its own bridge; onDestroy releases
        // both.
        jsBridge = JsBridge.loadModule();
        jsBridgeMini = JsBridge.loadModule();
        setContentView(R.layout.activity_game);
        Log.e(TAG, "pcGame show  : " + DateUtil.getTimeText());

        //游戏容器
        webContainer = findViewById(R.id.gameContainer);
        //加载页
        loadingBgView = findViewById(R.id.loadingLayout);
        //banner广告容器
        bannerLayout = findViewById(R.id.bannerLayout);
        //信息流广告容器
        mExpressContainer = findViewById(R.id.nativeContainer);
        //小游戏容器
        miniGamesWeb = findViewById(R.id.miniGamesWeb);
        // The mini-game container starts hidden; showMiniGames and hideMiniGames switch between it
        // and the game container.
        miniGamesWeb.setVisibility(View.GONE);

        // The game view is built and starts loading before the splash ad is requested, and the
        // loading timer is armed last.
        startGame();
        Log.e(TAG, " pcGame showSplashAd 111 : " + DateUtil.getTimeText());
        showSplashAd();
        Log.e(TAG, " pcGame showSplashAd  : " + DateUtil.getTimeText());
        startTimer();
    }

    /**
     * Shows the tip dialog on whatever activity BaseActivity reports as current, which need not be
     * this one.
     */
    public static void showTipWeb() {
        new TipWebDialog(BaseActivity.getCurrentActivity()).showDialog();
    }


    /**
     * 初始化游戏
     */
    public void startGame() {
        // Builds the game web view first, then initializes the ad SDK through AdManager.initTTSdk.
        Log.e(TAG, " pcGame initGameView  : " + DateUtil.getTimeText());
        initGameView();
        Log.e(TAG, " pcGame initTTSdk  : " + DateUtil.getTimeText());
        AdManager.initTTSdk();
        Log.e(TAG, " pcGame initTTSdk 222  : " + DateUtil.getTimeText());
    }

    /**
     * 隐藏loading
     */
    public static void hideLoading() {
        // Needs onCreate to have set loadingBgView. Removing the runnable keeps the 15-second hint
        // from appearing, and the native ad container is handed to TTADNative before
        // AdManager.initAd starts the ads.
        Log.e("MainActivity", " pcGame hideLoading  : " + DateUtil.getTimeText());
        loadingBgView.setVisibility(View.GONE);
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        //初始化信息流广告容器
        initTTNativeContainer();
        AdManager.initAd();
    }


    /**
     * 初始化游戏视图
     */
    public void initGameView() {
        Log.e("PcSdkData.gameUrl ", "" + PcSdkData.gameUrl);
        // A null or empty game URL leads back to SplashActivity, but only while Constants.isReLoad
        // is false; once it has been set, another empty URL just shows the toast and leaves this
        // screen without a game view.
        if (PcSdkData.gameUrl == null || PcSdkData.gameUrl.equals("")) {
            Toast.makeText(BaseActivity.getCurrentActivity(),"游戏链接为空", Toast.LENGTH_SHORT).show();
            if (Constants.isReLoad)return;
            Constants.isReLoad=true;

            Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
            // NEW_TASK with CLEAR_TASK starts SplashActivity in a fresh task and clears the task
            // this activity belongs to; finish() also ends this instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            BaseActivity.getCurrentActivity().startActivity(intent);
            Log.e("pcGame", "SplashActivity : ");
            finish();
        } else {
            // Remote debugging of web contents is turned on only when the app carries the
            // debuggable flag; the view is created on the application context rather than on this
            // activity.
            WebView.setWebContentsDebuggingEnabled((MainApp.appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            gameWebView = new CustomWebView(MainApp.appContext);
            webContainer.addView(gameWebView);
            // 页面加载完成后注入JS
            gameWebView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView webView, String url) {
                    super.onPageFinished(webView, url);
                    // Runs on every finished page load, so the bridge is injected again after
                    // reloads or navigation inside the game view.
                    jsBridge.injectJs(gameWebView);
                }
            });
            // 设置结果回调
            gameWebView.setPromptResult(new PromptResultCallback() {

                @Override
                public void onResult(String jsonString, PromptResultImpl promptResult) {
                    // Prompt messages raised by the page reach jsBridge.callJsPrompt together with
                    // their PromptResultImpl.
                    jsBridge.callJsPrompt(jsonString, promptResult);
                }
            });

            // Listeners are registered right after loading starts, under the same "miniGame" name
            // that the mini-game view uses.
            gameWebView.loadUrl(PcSdkData.gameUrl);
            //加载监听
            ListenerModule.javaToJS(gameWebView, "miniGame");
        }

    }



    private static void initMiniGame() {
        if (PcSdkData.miniGameUrl == null || PcSdkData.miniGameUrl.equals("")) {
        } else {
            WebView.setWebContentsDebuggingEnabled((MainApp.appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            minGamesView = new CustomWebView(MainApp.appContext);
            miniGamesWeb.addView(minGamesView);
            // 页面加载完成后注入JS
            minGamesView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView webView, String url) {
                    super.onPageFinished(webView, url);
                    jsBridgeMini.injectJs(minGamesView);
                    Log.e("PcSdkData initMiniGame", "onPageFinished " );
                }
            });
            // 设置结果回调
            minGamesView.setPromptResult(new PromptResultCallback() {

                @Override
                public void onResult(String jsonString, PromptResultImpl promptResult) {
                    jsBridgeMini.callJsPrompt(jsonString, promptResult);
                }
            });

            minGamesView.loadUrl(PcSdkData.miniGameUrl);
            //加载监听
            ListenerModule.javaToJS(minGamesView, "miniGame");

        }

    }


    /**
     * 显示开屏广告
     */
    public static void showSplashAd() {
        // Relies on the static activity set in onCreate; each call replaces mSplashAdDialog with a
        // new splash instance.
        mSplashAdDialog = new SplashAdActivity(activity);
        mSplashAdDialog.showSplash();
    }

    public static void initNative() {
        // Adds an ad container over the content, with the top margin at two thirds of the screen
        // height minus 40 pixels, using integer division: a heightPixels of 1920 gives 1920 / 3 =
        // 640, times 2 = 1280, minus 40 = 1240. The left margin is fixed at 100.
        adViewContainer = new AdViewContainer(getCurrentActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.setMargins(100, heightPixels / 3 * 2 - 40, 0, 0);
        activity.addContentView(adViewContainer, params);
    }


    public static void initTTNativeContainer() {
        Log.e("nativeAd", "heightPixels " + heightPixels);
        // Publishes this screen's native ad container through TTADNative's static field; before
        // onCreate has run, the value published would be null.
        TTADNative.mExpressContainer = mExpressContainer;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
        if (gameWebView != null) {
            // ListenerModule hears of the pause only when the game view exists, and it does not
            // exist after the empty-URL path.
            ListenerModule.onPause(gameWebView, 666);
        }
        MobclickAgent.onPause(this);
        Log.d(TAG, "onPause方法正在执行");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the current activity again, because another screen such as MiniGameActivity may
        // have taken over that role while this one was paused.
        setCurrentActivity(this);
        if (!isResume) {
            isResume = true;
            hideBottomUIMenu();
        }
        if (gameWebView != null) {
            gameWebView.webOnResume();
            ListenerModule.onResume(gameWebView, "hello");
        }
        MobclickAgent.onResume(this);
        Log.d(TAG, "onResume方法正在执行");
        // The recommended list is refreshed only once its adapter has been created.
        if (RecommendedDialog.recListAdapter != null)
            RecommendedDialog.updateItem();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both bridges are released first; then the game view is detached from its container
        // before it is destroyed, and the shared TTADNative ad is destroyed along with this
        // screen.
        if (jsBridge != null)
            jsBridge.release();
        if (jsBridgeMini != null)
            jsBridgeMini.release();
        if (gameWebView != null) {
            webContainer.removeView(gameWebView);
            gameWebView.destroy();
        }
        if (TTADNative.mTTAd != null) {
            TTADNative.mTTAd.destroy();
        }
    }

    private static FrameLayout miniGamesWeb;
    private static CustomWebView minGamesView;
    private static JsBridge jsBridgeMini;

    public static void showMiniGames() {
        // After either of these two methods, exactly one of the two containers is visible; both
        // need onCreate to have set the static containers.
        miniGamesWeb.setVisibility(View.VISIBLE);
        webContainer.setVisibility(View.GONE);
    }

    public static void hideMiniGames() {
        webContainer.setVisibility(View.VISIBLE);
        miniGamesWeb.setVisibility(View.GONE);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // While the mini-game container is showing, back only returns to the game container.
            if (miniGamesWeb.getVisibility() == View.VISIBLE) {
                hideMiniGames();
                return true;
            }

            // Double-press exit, with exitTime starting at creation: a first press at 5000 ms
            // shows the hint and sets exitTime to 5000; a second press at 6200 ms is 1200 ms
            // later, so the activity finishes and the process exits. A press within 2000 ms of
            // creation exits at once.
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

    //-------------------------  计时器  -------------------------------

    private void startTimer() {
        // The Handler is created during onCreate on the main thread, so the toast runs there; the
        // runnable is posted once and does not repeat.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainApp.appContext,"请检查游戏链接！",Toast.LENGTH_SHORT).show();
            }
        };
        handler.postDelayed(runnable, recLen * 1000);//15s后提示一次
    }


}
