/*
 * Loads one express banner ad and puts its rendered view into MainActivity.bannerLayout, reporting
 * the request, load, show and click to AppReport. showTTBannerAd first clears any earlier banner
 * through hideBanner, then sets mIsShow and starts the load. The load callback and the render
 * callback both check mIsShow, so a hideBanner that arrives while the ad is still loading or
 * rendering keeps it off the screen. The native loader is created lazily on the first show.
 */
package com.dorvenix.adSdk.ttad;

import android.content.Context;
import android.view.View;

import com.dorvenix.Constants;
import com.dorvenix.activity.MainActivity;
import com.dorvenix.report.AppReport;
import com.dorvenix.utils.LogUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * Express (template) banner ad into MainActivity.bannerLayout. The state is static because AdManager makes a new
 * instance for each call.
 */
public class PCTTExpressBannerAd {
    private static final String TAG = "PCTTExpressBannerAd   ";
    private static TTAdNative mTTAdNative;
    private static TTNativeExpressAd mTTAd;
    private static boolean mIsShow; // hideBanner before render success cancels the show

    public void initTTSDKConfig(Context context) {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(context);
        TTAdManagerHolder.get().requestPermissionIfNecessary(context);
    }

    /**
     * width and height are the size the express template is asked to fit, through
     * setExpressViewAcceptedSize.
     */
    public void showTTBannerAd(Context context, int width, int height) {
        if (mTTAdNative == null) {
            initTTSDKConfig(context);
        }
        // hideBanner sets mIsShow to false, so the flag must be set again after it, or the new
        // ad's own callbacks would drop it.
        hideBanner();
        mIsShow = true;
        watchVideoReport(1);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Constants.ttAd_BannerId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .build();
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.d(TAG + "load error : " + code + ", " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty list, or a hide since the request, ends the show here before the loaded
                // report is sent.
                if (ads == null || ads.size() == 0 || !mIsShow) {
                    return;
                }
                watchVideoReport(2);
                mTTAd = ads.get(0);
                mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        watchVideoReport(4);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        watchVideoReport(3);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        LogUtil.d(TAG + msg + " code:" + code);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        if (!mIsShow) return;
                        // Clears the layout first, so the new view replaces anything left over
                        // instead of stacking on it.
                        MainActivity.bannerLayout.removeAllViews();
                        MainActivity.bannerLayout.addView(view);
                        MainActivity.bannerLayout.setVisibility(View.VISIBLE);
                    }
                });
                mTTAd.render();
            }
        });
    }

    public void hideBanner() {
        mIsShow = false;
        if (mTTAd != null) {
            mTTAd.destroy();
            mTTAd = null;
        }
        // The null check lets hideBanner run while MainActivity.bannerLayout is still unset.
        if (MainActivity.bannerLayout != null) {
            MainActivity.bannerLayout.removeAllViews();
        }
    }

    // pageType 4 = banner; actionType 1 request, 2 loaded, 3 shown, 4 clicked
    private void watchVideoReport(int actionType) {
        AppReport.watchVideoReport(Constants.ttAd_BannerId, 1, 4, actionType);
    }
}
