// Stand-in for the Meishu SDK's RewardVideoLoader: a load reports the ad loaded, then cached; an
// empty position id reports an error. Callbacks are posted to the main looper.
package com.meishu.sdk.core.ad.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class RewardVideoLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final RewardVideoAdListener listener;

    public RewardVideoLoader(Activity activity, String posId, RewardVideoAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public String getPosId() {
        return posId;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onAdError();
                    return;
                }
                listener.onAdLoaded(new RewardVideoAd(listener));
                listener.onVideoCached();
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
