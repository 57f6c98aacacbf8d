// Stand-in for the Meishu SDK's RewardVideoAd: a loaded ad whose show reports exposure, video
// completed, reward and closed, posted to the main looper.
package com.meishu.sdk.core.ad.reward;

import android.os.Handler;
import android.os.Looper;

import com.meishu.sdk.core.loader.InteractionListener;

public class RewardVideoAd {
    /** Set by a test: the person closes each ad before its video completes. */
    public static boolean skip;
    private boolean shown;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final RewardVideoAdListener listener;
    private RewardAdMediaListener mediaListener;

    RewardVideoAd(RewardVideoAdListener listener) {
        this.listener = listener;
    }

    /** No click happens in the stand-in, so the listener is not kept. */
    public void setInteractionListener(InteractionListener l) {
    }

    public void setMediaListener(RewardAdMediaListener l) {
        mediaListener = l;
    }

    /** An ad plays once: shown again, it stays silent. */
    public void showAd() {
        if (shown) return;
        shown = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdExposure();
                if (mediaListener != null && !skip) {
                    mediaListener.onVideoCompleted();
                }
                listener.onReward();
                listener.onAdClosed();
            }
        });
    }
}
