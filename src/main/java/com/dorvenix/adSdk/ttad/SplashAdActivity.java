/*
 * Shows a CSJ splash ad in a dialog with the R.style.Splash theme. onCreate sets the layout and
 * requests the ad, and the loaded splash view goes into the adContainer frame. The dialog is
 * dismissed by a load error, by the 3000 ms load timeout, by a skip or when the countdown runs
 * out, while clicks are only logged and a shown ad is reported as showSplashAd. The back and home
 * keys are swallowed, so only those events close it. showSplash and showFullSplash do the same
 * thing and differ only in their log line.
 */
package com.dorvenix.adSdk.ttad;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dorvenix.Constants;
import com.dorvenix.ddmk.R;
import com.dorvenix.report.AppReport;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

/**
 * CSJ splash ad: a Dialog over the current activity, dismissed when the ad is skipped, over or fails.
 */
public class SplashAdActivity extends Dialog {
    private static final String TAG = "SplashAdActivity";
    /**
     * The number of milliseconds the SDK waits for a splash ad before calling onTimeout, passed as
     * the last argument of loadSplashAd.
     */
    private static final int AD_TIME_OUT = 3000;

    private FrameLayout mSplashContainer;

    public SplashAdActivity(Context context) {
        super(context, R.style.Splash);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The load starts from onCreate, which runs on the first show(), so mSplashContainer is
        // already set before any load callback uses it.
        setContentView(R.layout.activity_splash);
        mSplashContainer = findViewById(R.id.adContainer);
        loadSplashAd();
    }

    private void loadSplashAd() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // Asks for an image the size of the screen in pixels, for example 1080 by 2340 on a phone
        // with that resolution.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Constants.ttAd_SplashId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(dm.widthPixels, dm.heightPixels)
                .build();
        TTAdManagerHolder.get().createAdNative(getContext()).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "onError: " + code + ", " + message);
                dismiss();
            }

            @Override
            public void onTimeout() {
                Log.d(TAG, "onTimeout");
                dismiss();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // The container is emptied first, so a later load would replace the view rather
                // than stack a second one.
                mSplashContainer.removeAllViews();
                mSplashContainer.addView(ad.getSplashView());
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(TAG, "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(TAG, "onAdShow");
                        AppReport.report("showSplashAd", "showSplashAd");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d(TAG, "onAdSkip");
                        dismiss();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d(TAG, "onAdTimeOver");
                        dismiss();
                    }
                });
            }
        }, AD_TIME_OUT);
    }

    /** 启动时的开屏 */
    public void showSplash() {
        Log.d(TAG, "showSplash");
        show();
    }

    /** 从后台回来、达到延时后的开屏 */
    public void showFullSplash() {
        Log.d(TAG, "showFullSplash");
        show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键不关闭开屏，只有广告结束或失败时关闭
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
