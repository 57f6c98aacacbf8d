// Stand-in for the Myhayo SDK's SplashAd: loadInitial puts a plain "AD" view into the container,
// reports ready, show and exposure, and closes after 3 s; an empty position id reports a failure.
// Callbacks are posted to the main looper.
package com.myhayo.dsp.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.myhayo.dsp.listener.SplashAdListener;

public class SplashAd {
    /** Set by a test: the ad never answers. */
    public static boolean silent;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final SplashAdListener listener;

    public SplashAd(Activity activity, String posId, SplashAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadInitial(final ViewGroup container) {
        if (silent) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onAdFailed("empty posId");
                    return;
                }
                TextView ad = new TextView(container.getContext());
                ad.setText("AD");
                ad.setTextSize(48);
                ad.setTextColor(Color.WHITE);
                ad.setBackgroundColor(Color.rgb(255, 140, 0));
                ad.setGravity(Gravity.CENTER);
                container.addView(ad, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onAdReady();
                listener.onAdShow();
                listener.onAdExposure();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdClose();
                    }
                }, 3000);
            }
        });
    }
}
