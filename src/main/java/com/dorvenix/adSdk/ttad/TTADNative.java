/*
 * Loads one express native ad sized to the screen width and keeps its rendered view in static
 * fields, so a later ShowNative can place it in mExpressContainer without a new request.
 * loadExpressAd reports the load result to its own callback. ShowNative parks its callback in
 * mShowCb, and that callback is answered by showView at once or by the next render success or
 * loadFail. adResult and watchVideoReport are shared helpers that TTAndroidNative and
 * TTFullVideoAd reuse.
 */
package com.dorvenix.adSdk.ttad;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.dorvenix.Constants;
import com.dorvenix.adSdk.AdListener;
import com.dorvenix.ddmk.MainApp;
import com.dorvenix.report.AppReport;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import org.json.JSONObject;

import java.util.List;

/**
 * Express (template) native ad. The ad renders into mExpressContainer, which MainActivity.initTTNativeContainer
 * hands over. The loader's callback gets 0 (rendered) or -1; the page's gets 100 (shown) or -1.
 */
public class TTADNative {
    private static final String TAG = "TTADNative";
    public static FrameLayout mExpressContainer;
    public static TTNativeExpressAd mTTAd;

    private static View mAdView;        // 已渲染的广告
    private static AdListener mShowCb;  // 等待展示的回调
    /**
     * This is true from a request until render success or failure, and lets ShowNative avoid
     * starting a second load while one is pending.
     */
    private static boolean mIsLoading;

    public void loadExpressAd(final AdListener cb) {
        mIsLoading = true;
        // Clearing the old view means a ShowNative made during this load waits for the new ad
        // instead of showing the old one.
        mAdView = null;
        watchVideoReport(1);
        DisplayMetrics dm = MainApp.appContext.getResources().getDisplayMetrics();
        // The width is in dp, screen pixels divided by density, so 1080 px at density 3.0 gives
        // 360.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Constants.ttAd_NativeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(dm.widthPixels / dm.density, 0) // 高度自适应
                .build();
        TTAdManagerHolder.get().createAdNative(MainApp.appContext).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                loadFail(cb, code + ", " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                watchVideoReport(2);
                // Destroys the previous ad before keeping the new one, since only one is held.
                if (mTTAd != null) {
                    mTTAd.destroy();
                }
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
                        loadFail(cb, code + ", " + msg);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        mIsLoading = false;
                        mAdView = view;
                        adResult(cb, 0, "信息流广告加载成功");
                        // A ShowNative that arrived during the load is answered here with 100,
                        // after the loader's callback has already received 0.
                        if (mShowCb != null) {
                            showView();
                        }
                    }
                });
                mTTAd.render();
            }
        });
    }

    /**
     * Shows the rendered ad, or shows it once the load in progress (or a new one) renders.
     */
    public void ShowNative(AdListener cb) {
        mShowCb = cb;
        if (mAdView != null) {
            showView();
        } else if (!mIsLoading) {
            // Loads with no loader callback, so the result reaches the page only through mShowCb.
            loadExpressAd(null);
        }
    }

    public void closeNative() {
        mShowCb = null;
        mAdView = null;
        if (mTTAd != null) {
            mTTAd.destroy();
            mTTAd = null;
        }
        if (mExpressContainer != null) {
            mExpressContainer.removeAllViews();
        }
    }

    private static void showView() {
        mExpressContainer.removeAllViews();
        mExpressContainer.addView(mAdView);
        mExpressContainer.setVisibility(View.VISIBLE);
        // mShowCb is cleared after use, so each page callback gets exactly one answer.
        adResult(mShowCb, 100, "信息流广告展示");
        mShowCb = null;
    }

    private static void loadFail(AdListener cb, String msg) {
        Log.e(TAG, "load error : " + msg);
        mIsLoading = false;
        // Both the loader's callback and a waiting page callback get -1, and the page callback is
        // then dropped so it is not answered twice.
        adResult(cb, -1, msg);
        adResult(mShowCb, -1, msg);
        mShowCb = null;
    }

    /**
     * Sends {"code":..,"msg":..} to cb, like BaseReward.adCallback.
     */
    static void adResult(AdListener cb, int code, String msg) {
        if (cb != null) {
            // JSONObject.quote adds the quotes and escapes the text, so code 0 with msg ok gives
            // {"code":0,"msg":"ok"}.
            cb.adCallback("{\"code\":" + code + ",\"msg\":" + JSONObject.quote(msg) + "}");
        }
    }

    // pageType 3 = 信息流; actionType 1 request, 2 loaded, 3 shown, 4 clicked
    static void watchVideoReport(int actionType) {
        AppReport.watchVideoReport(Constants.ttAd_NativeId, 1, 3, actionType);
    }
}
