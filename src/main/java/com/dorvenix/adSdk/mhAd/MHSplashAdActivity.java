/*
 * Shows a full-screen splash ad inside a dialog and dismisses it once the ad closes or fails, or
 * the time-out runs out. showSplash calls show(), which runs onCreate on first display to inflate
 * the layout and start loadSplashAd, then posts message 5 so the handler arms a 3000 ms time-out.
 * Ad close and failure post message 6 through goToMainActivity, and either 6 or the time-out
 * dismisses the dialog.
 */
package com.dorvenix.adSdk.mhAd;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorvenix.BaseActivity;
import com.dorvenix.Constants;
import com.dorvenix.ddmk.R;
import com.dorvenix.report.AppReport;
import com.myhayo.dsp.listener.SplashAdListener;
import com.myhayo.dsp.view.SplashAd;

public class MHSplashAdActivity extends Dialog {

    ImageView splashImg;
    private static final int AD_TIME_OUT = 3000;
    private static final String TAG = "MHSplashAdActivity";

    private FrameLayout mSplashContainer;
    /**
     * Read again in onCreate, so the ad that loads uses the constant's value at first display.
     */
    private String adId = Constants.mhAd_SplashId;
    private SplashAd mhSplashAd;
    private Context mContext;

    /**
     * Messages are handled on the main looper. 5 comes from showSplash and queues message 0 after
     * AD_TIME_OUT (3000 ms). 0 (the time-out) and 6 dismiss the dialog.
     */
    Handler mSplashHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 5:
                    mSplashHandler.removeMessages(5);
                    mSplashHandler.sendEmptyMessageDelayed(0, AD_TIME_OUT);
                    break;
                case 0:
                case 6:
                    // The ad ending and the time-out both take this path, so whichever comes first
                    // closes the dialog.
                    mSplashHandler.removeMessages(5);
                    mSplashHandler.removeMessages(6);
                    dismiss();
                    break;
            }
        }
    };

    public MHSplashAdActivity(Context context) {
        super(context, R.style.Splash);
        mContext = context;
        Log.d(TAG, "onCreate  MHSplashAdActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Log.d(TAG, "onCreate  onCreate");
        adId = Constants.mhAd_SplashId;

        mSplashContainer = findViewById(R.id.adContainer);
        loadSplashAd();

    }

    private void loadSplashAd() {
        // The SDK gets the current activity from BaseActivity rather than the dialog's context,
        // and loadInitial draws the ad into mSplashContainer.
        mhSplashAd = new SplashAd(BaseActivity.getCurrentActivity(), adId, new SplashAdListener() {
            @Override
            public void onAdReady() {
                Log.d(TAG, "onAdReady: ");
            }

            @Override
            public void onAdExposure() {
                Log.d(TAG, "onAdExposure: ");
            }

            @Override
            public void onAdShow() {
                Log.d(TAG, "onAdShow: ");
                // Two report events are sent on display: one for the splash itself and one as a
                // conversion step.
                AppReport.report("showSplashAd", "showSplashAd");
                AppReport.report("conversion", "showSplash");
            }

            @Override
            public void onAdClick() {
                Log.d(TAG, "onAdClick: ");
            }

            @Override
            public void onAdClose() {
                goToMainActivity();
                Log.d(TAG, "onAdClose: ");
            }

            @Override
            public void onAdFailed(String msg) {
                Log.d(TAG, "onAdFailed: " + msg);
                goToMainActivity();
            }

            @Override
            public void onAdFinish() {
            }
        });
        mhSplashAd.loadInitial(mSplashContainer);
    }

    /**
     * Posts rather than dismissing directly, so SDK callbacks on any thread reach dismiss on the
     * main looper.
     */
    private void goToMainActivity() {
        mSplashHandler.sendEmptyMessage(6);
    }

    /**
     * Must be called for the ad to load at all, since onCreate, and with it loadSplashAd, runs
     * only when the dialog is first shown.
     */
    public void showSplash() {
        show();
        mSplashHandler.sendEmptyMessage(5);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home are consumed, so only an ad close, failure or the time-out ends the splash.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
