// Stand-in for the CSJ (Pangle) SDK's TTRewardVideoAd: "plays" by reporting, on the main looper,
// onAdShow, onVideoComplete, onRewardVerify(true, slot amount, slot name), onAdClose.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {
    /** Set by a test: the person closes each ad before its video completes. */
    public static boolean skip;
    private final AdSlot mSlot;
    private RewardAdInteractionListener mListener;

    TTRewardVideoAd(AdSlot slot) {
        mSlot = slot;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    /** No download happens in the stand-in, so the listener is not kept. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showRewardVideoAd(Activity activity) {
        final RewardAdInteractionListener l = mListener;
        if (l == null) return;
        TTAdNative.MAIN.post(() -> {
            l.onAdShow();
            if (!skip) l.onVideoComplete();
            l.onRewardVerify(true, mSlot.getRewardAmount(), mSlot.getRewardName());
            l.onAdClose();
        });
    }
}
