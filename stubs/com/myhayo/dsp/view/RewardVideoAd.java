// Stand-in for the Myhayo SDK's RewardVideoAd: creating it loads (ready, then cached), a show
// reports shown, video complete and closed; an empty position id reports a failure. Callbacks are
// posted to the main looper.
package com.myhayo.dsp.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.myhayo.dsp.listener.RewardAdListener;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardVideoAd {
    /** Set by a test: the person closes each ad before its video completes. */
    public static boolean skip;
    private boolean shown;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final RewardAdListener listener;

    public RewardVideoAd(Activity activity, String posId, RewardAdListener listener) {
        this.posId = posId;
        this.listener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(RewardVideoAd.this.posId)) {
                    RewardVideoAd.this.listener.onAdFailed("empty posId");
                    return;
                }
                RewardVideoAd.this.listener.onAdReady();
                RewardVideoAd.this.listener.onVideoCached();
            }
        });
    }

    /** A view plays once: shown again, it stays silent. */
    public void showRewardVideo() {
        if (shown) return;
        shown = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                if (!skip) listener.onAdVideoComplete();
                listener.onAdClose();
            }
        });
    }

    /** The position that served the ad; plat 1 is MH's own (SAAS) platform. */
    public JSONObject getConfig() {
        JSONObject config = new JSONObject();
        try {
            config.put("posId", posId);
            config.put("plat", 1);
        } catch (JSONException e) {
        }
        return config;
    }
}
