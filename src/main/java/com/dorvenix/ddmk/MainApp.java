/*
 * Sets up app-wide services when the process starts and tracks when the app moves between
 * foreground and background. onCreate sets the distribution channel, starts the X5 web
 * environment, registers the JS bridge modules, then sets up crash reporting, the WeChat helper
 * and the JLibrary entry, and finally installs lifecycle callbacks. Those callbacks count started
 * activities. When the count reaches zero they record a background timestamp, and when it rises
 * from zero they compare the elapsed time against reStartDeltaTime to relaunch the launch
 * activity. From the second backgrounding on, they also notify AdManager. Separately,
 * setAppOnForeground lets other code report visibility, and a debounced main-thread runnable turns
 * those reports into online-duration logs.
 */
package com.dorvenix.ddmk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.dorvenix.Constants;
import com.dorvenix.adSdk.AdManager;
import com.dorvenix.ddmk.wx.WXHelper;
import com.dorvenix.utils.DateUtil;
import com.dorvenix.utils.LogUtil;
import com.dorvenix.x5Web.jsbridge.JsBridgeConfig;
import com.dorvenix.x5Web.module.ListenerModule;
import com.dorvenix.x5Web.module.NativeModule;
import com.bun.miitmdid.core.JLibrary;
import com.mcxiaoke.packer.helper.PackerNg;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;

import elnoRo.csSdk.module.CSStaticModule;

public class MainApp extends Application {
    private static final String TAG = "MainApp";
    public static Context appContext;
    /**
     * Bound to the main looper, so appOnForegroundCheckRunnable runs on the UI thread whichever
     * thread calls setAppOnForeground.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Epoch seconds at the last switch to foreground, the base for the logged online duration.
     */
    private static long mStartTime;
    public static boolean mIsAppRunningB;
    public static boolean mIsAppOnForegroundB;
    public static boolean mLastAppOnForeground = false;

    /**
     * Acts only when the reported state differs from the last one handled, so repeated identical
     * reports do nothing; e.g. foreground reported at 100 s and background at 160 s logs 60.
     */
    public static Runnable appOnForegroundCheckRunnable = new Runnable() {
        @Override
        public void run() {
            System.out.println("onlin:mIsAppOnForegroundB app是否在前台" + mIsAppOnForegroundB);
            System.out.println("onlin:mLastAppOnForeground 上一次app是否在前台" + mLastAppOnForeground);
            if (mIsAppOnForegroundB != mLastAppOnForeground) {
                if (mIsAppOnForegroundB) {
                    mStartTime = (System.currentTimeMillis() / 1000);
                }else{

                    LogUtil.d("onlin:mLastAppOnForeground reportOnline  "+(System.currentTimeMillis() / 1000 - mStartTime));
                }
                // Updated only on a change, so the next run compares against the state just
                // handled.
                mLastAppOnForeground = mIsAppOnForegroundB;
            }
        }
    };

    /**
     * Activities between onActivityStarted and onActivityStopped; zero means no activity is
     * visible.
     */
    private int foregroundActivityCount = 0;
    private int backgroundCount = 0;
    /**
     * Stays 0 until the first backgrounding, which lets onActivityStarted tell the first launch
     * from a return.
     */
    private double backgroundTime = 0;
    private double foregroundTime = 0;
    /**
     * 5 * 60 * 1000 = 300000, compared in the same unit DateUtil.getTimeMillisDouble returns.
     */
    private int reStartDeltaTime = 5 * 60 * 1000;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate: init");
        // Set before initBugly, which builds its strategy from appContext.
        appContext = this;
        // Must precede initBugly, which copies Constants.channel into the crash-report strategy.
        initChannel();
        initX5Web();
        registerJSBridge();
        initBugly();
        WXHelper.init();   // 微信id注册
        // A JLibrary failure is caught here, so the lifecycle callbacks below are still
        // registered.
        try {
            JLibrary.InitEntry(this);  // 初始化米得id
        } catch (Exception e) {
            e.printStackTrace();
        }
        registerActivityLifecycleCallbacks();// 切换时长计数
    }

    private void initChannel(){
        Constants.channel = PackerNg.getChannel(this);
        // A null or empty channel falls back to "test".
        if(TextUtils.isEmpty(Constants.channel)){
            Constants.channel = "test";
        }
        LogUtil.d(" Constants.channel "+ Constants.channel );
    }

    private void initX5Web() {
        HashMap map = new HashMap();
        map.put("use_speedy_classloader", true);//开启x5内核的加速功能
        map.put("use_dexloader_service", true);//开启x5内核的dex文件动态加载的功能
        QbSdk.initTbsSettings(map);
        QbSdk.PreInitCallback preInitCallback = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                Log.d("x5WebApp", " onViewInitFinished is " + isX5Core);
            }

            @Override
            public void onCoreInitFinished() {
                Log.d("x5WebApp", " onCoreInitFinished  " );
            }
        };
        // Both callbacks only log, so nothing here waits on the X5 core result.
        QbSdk.initX5Environment(getApplicationContext(), preInitCallback);

    }

    /**
     * 注册js和我们之间的桥梁
     */
    private void registerJSBridge() {
        /*-- JSBridge Begin --*/
        JsBridgeConfig.getSetting().setProtocol("MyBridge").registerDefaultModule(
                CSStaticModule.class,
                ListenerModule.class,
                NativeModule.class
        ).debugMode(false);
        /*-- JSBridge End --*/
    }

    private void initBugly(){
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(MainApp.appContext);
        /* 设置app渠道号 */
        strategy.setAppChannel(Constants.channel);
        /* 设置app版本 */
        strategy.setAppVersion("2.3.6");
        /* 设置app包名 */
        strategy.setAppPackageName("com.dorvenix.ddmk");
        CrashReport.initCrashReport(MainApp.appContext, "YOUR_BUGLY_APP_ID", false, strategy);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can be loaded during
        // initialisation.
        MultiDex.install(base);
    }

    public void registerActivityLifecycleCallbacks() {

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Only a start from a count of zero is a return to foreground; going from A to B
                // starts B (count 2) before A stops (count 1), so no switch is seen.
                if (foregroundActivityCount == 0) {
                    foregroundTime = DateUtil.getTimeMillisDouble();
                    if (backgroundTime > 0) {
                        double deltaTime = foregroundTime - backgroundTime;
                        LogUtil.d("switch to foreground  deltaTime  11: " + deltaTime);
                        // With the threshold 300000, a delta of 299999 keeps the app as is and
                        // 300000 relaunches it.
                        if (deltaTime >= reStartDeltaTime) {
                            reStartApp();
                            LogUtil.d("switch to foreground  deltaTime  : " + deltaTime);
                        }
                    }
                    // backgroundCount is 1 after the first backgrounding, so splash ads are
                    // requested only from the second return on.
                    if (backgroundCount >= 2){
                        AdManager.setShowSplashAd();
                    }
                }
                foregroundActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Decremented before the test, so stopping the last visible activity brings the
                // count to zero.
                foregroundActivityCount--;
                if (foregroundActivityCount == 0) {
                    backgroundTime = DateUtil.getTimeMillisDouble();
                    LogUtil.d("switch to background   : " + backgroundTime);
                    backgroundCount ++;
                    if (backgroundCount >= 2) {
                        AdManager.setPauseTime();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    private void reStartApp() {
        // Created on the calling thread's looper, which is the main thread for lifecycle
        // callbacks; the launch intent is started 100 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //如果intent中包含的task栈已经存在了，直接从栈顶返回不会创建重复的
                startActivity(intent);
            }
        }, 100);
    }

    public static void setAppOnForeground(boolean bForeground) {
        mIsAppOnForegroundB = bForeground;
        // Removing the pending run before reposting debounces reports: several calls within one
        // second lead to a single check of the latest value.
        if (mHandler != null) {
            mHandler.removeCallbacks(appOnForegroundCheckRunnable);
            mHandler.postDelayed(appOnForegroundCheckRunnable, 1000);
        }
    }

}
