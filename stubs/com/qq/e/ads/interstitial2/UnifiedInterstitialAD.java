// Stand-in for the GDT SDK's UnifiedInterstitialAD: a load reports received and cached, a show
// reports opened and exposure, close reports closed; an empty position id reports no ad.
// Callbacks are posted to the main looper.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Ignored in this stub, as is the play policy below, unlike the GDT SDK, which applies both to
     * the interstitial's video.
     */
    public void setVideoOption(VideoOption option) {
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(5002, "empty posId"));
                    return;
                }
                listener.onADReceive();
                listener.onVideoCached();
            }
        });
    }

    public void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADOpened();
                listener.onADExposure();
            }
        });
    }

    public void showAsPopupWindow() {
        show();
    }

    public void close() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADClosed();
            }
        });
    }

    public void destroy() {
        Log.d("UnifiedInterstitialAD", "destroy " + posId);
    }

    public int getECPMLevel() {
        return 0;
    }
}
