// Stand-in for the Meishu SDK's RewardVideoAdListener: the reward video callbacks PcMSRewardAd implements.
package com.meishu.sdk.core.ad.reward;

public interface RewardVideoAdListener {
    void onAdLoaded(RewardVideoAd ad);

    void onVideoCached();

    void onReward();

    void onAdExposure();

    void onAdClosed();

    void onAdError();
}
