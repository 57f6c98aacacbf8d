/*
 * Loads one express native ad at a width the caller gives and puts the rendered view into the
 * FrameLayout passed to the constructor, with one instance for each layout. Unlike TTADNative it
 * keeps no shared state and shows the ad as soon as render succeeds, sending 100 to the callback.
 * A load error, an empty result or a render failure sends -1 instead. Reports reuse TTADNative's
 * helpers and its native ad id.
 */
package com.dorvenix.adSdk.ttad;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.dorvenix.Constants;
import com.dorvenix.adSdk.AdListener;
import com.dorvenix.ddmk.MainApp;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * Native ad of a given width (dp) into a layout the app supplies. Codes: 100 shown, -1 error.
 */
public class TTAndroidNative {
    private static final String TAG = "TTAndroidNative";
    private final FrameLayout mLayout;
    private TTNativeExpressAd mTTAd;

    public TTAndroidNative(FrameLayout layout) {
        mLayout = layout;
    }

    /**
     * width is in dp, as the class doc says, so a screen 1080 px wide at density 3.0 would pass
     * 360.
     */
    public void loadExpressAd(final AdListener cb, float width) {
        TTADNative.watchVideoReport(1);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Constants.ttAd_NativeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, 0) // 高度自适应
                .build();
        TTAdManagerHolder.get().createAdNative(MainApp.appContext).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "load error : " + code + ", " + message);
                TTADNative.adResult(cb, -1, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty list is answered with -1 here instead of calling get(0) on it.
                if (ads == null || ads.size() == 0) {
                    TTADNative.adResult(cb, -1, "no ad");
                    return;
                }
                TTADNative.watchVideoReport(2);
                mTTAd = ads.get(0);
                mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        TTADNative.watchVideoReport(4);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        TTADNative.watchVideoReport(3);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.e(TAG, "render fail : " + code + ", " + msg);
                        TTADNative.adResult(cb, -1, msg);
                    }

                    @Override
                    public void onRenderSuccess(View view, float w, float h) {
                        // Removes whatever the layout held before, so each success leaves just
                        // this ad in it.
                        mLayout.removeAllViews();
                        mLayout.addView(view);
                        // Render success counts as shown here, and there is no separate 0 step as
                        // there is in TTADNative.
                        TTADNative.adResult(cb, 100, "信息流广告展示");
                    }
                });
                mTTAd.render();
            }
        });
    }
}
