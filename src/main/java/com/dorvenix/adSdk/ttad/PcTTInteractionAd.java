/*
 * Loads one bytedance express interstitial ad sized to half the screen, renders it, and shows it
 * on the current activity once rendering succeeds. showInteractionAd is the entry point;
 * loadExpressAd creates the ad client from the application context if initInteractionAd was not
 * called first. Each stage is reported through watchVideoReport with action codes 1 to 5. A load
 * error or a failed render only logs, so nothing is shown in those cases.
 */
package com.dorvenix.adSdk.ttad;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dorvenix.BaseActivity;
import com.dorvenix.Constants;
import com.dorvenix.ddmk.MainApp;
import com.dorvenix.report.AppReport;
import com.dorvenix.utils.LogUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class PcTTInteractionAd {

    private Context mContext;
    private TTAdNative mTTAdNative;
    private TTNativeExpressAd mTTAd;

    private String TAG = "PcTTInteractionAd   ";

    /**
     * Set just before render, so the ExpressView logs print the render time in milliseconds.
     */
    private long startTime = 0;

    /**
     * Never set back to false, so the download-active message appears at most once per instance.
     */
    private boolean mHasShowDownloadActive = false;

    private String codeId = Constants.ttAd_interstitialId; // 广告id

    public void initInteractionAd(Context context) {
        mContext = context;
        initTTSDKConfig();
    }

    public void showInteractionAd(int screenWidth, int screenHeight) {
        // Example: a 1080x1920 screen asks for a 540x960 view; integer division drops the
        // remainder, so a width of 1081 also gives 540.
        int width = screenWidth / 2;
        int height = screenHeight / 2;
        loadExpressAd(Constants.ttAd_interstitialId, width, height);
    }

    private void initTTSDKConfig() {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);
        TTAdManagerHolder.get().requestPermissionIfNecessary(mContext);
    }

    private void loadExpressAd(String adCodeId, int expressWidth, int expressHeight) {
        // Lazy setup for when showInteractionAd is called without a prior initInteractionAd.
        if (mTTAdNative == null) {
            mContext = MainApp.appContext;
            initTTSDKConfig();
        }
        // An empty or null id returns before any report, so no request is counted.
        if (TextUtils.isEmpty(adCodeId)) {
            LogUtil.d(TAG + "codeId isEmpty " + adCodeId);
            return;
        }

        //上报数据请求
        watchVideoReport(1);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adCodeId) // 广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) // 请求广告数量
                .setExpressViewAcceptedSize(expressWidth, expressHeight) //期望模板广告view的size
                .build();
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.d(TAG + "load error : " + code + ", " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null result returns without reporting or showing anything.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                //上报数据请求
                watchVideoReport(2);

                // Only the first ad is used, matching setAdCount(1). The listener is bound before
                // render so that onRenderSuccess can show this ad.
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                startTime = System.currentTimeMillis();
                mTTAd.render();
            }
        });
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                LogUtil.d(TAG + "广告关闭");
                //上报数据请求
                watchVideoReport(5);
            }

            @Override
            public void onAdClicked(View view, int type) {
                LogUtil.d(TAG + "广告被点击");
                //上报数据请求
                watchVideoReport(4);
            }

            @Override
            public void onAdShow(View view, int type) {
                LogUtil.d(TAG + "广告展示");
                AppReport.report("interstitialAd", "interstitialAd");
                //上报数据请求
                watchVideoReport(3);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // Logs the time in milliseconds from the render call to the failure; the ad is not
                // shown.
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
                LogUtil.d(TAG + msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
                LogUtil.d(TAG + "渲染成功");
                // Shows the ad this listener was bound to, on the current activity.
                ad.showInteractionExpressAd(BaseActivity.getCurrentActivity());
            }
        });
        // 4 = 下载类广告
        if (ad.getInteractionType() != 4) {
            return;
        }
        // Every callback in this listener only logs.
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                LogUtil.d(TAG + "点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    LogUtil.d(TAG + "下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                LogUtil.d(TAG + "下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                LogUtil.d(TAG + "下载失败，点击重新下载");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                LogUtil.d(TAG + "点击安装");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                LogUtil.d(TAG + "安装完成，点击图片打开");
            }
        });
    }


    //上报数据请求
    private void watchVideoReport(int actionType) {
        // Always reports against Constants.ttAd_interstitialId, the same id that showInteractionAd
        // loads. actionType is 1 for the request, 2 loaded, 3 shown, 4 clicked, 5 dismissed.
        AppReport.watchVideoReport(Constants.ttAd_interstitialId, 1, 6, actionType);
    }
}
