// Stand-in for the Myhayo SDK's RewardAdListener: the reward video callbacks MHRewardAd implements.
package com.myhayo.dsp.listener;

public interface RewardAdListener {
    void onVideoCached();

    void onAdReady();

    void onAdClose();

    void onAdClick();

    void onAdShow();

    void onAdFailed(String msg);

    void onAdFinish();

    void onAdVideoComplete();
}
