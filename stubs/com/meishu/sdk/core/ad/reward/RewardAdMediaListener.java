// Stand-in for the Meishu SDK's RewardAdMediaListener: the video-completed callback.
package com.meishu.sdk.core.ad.reward;

public interface RewardAdMediaListener {
    void onVideoCompleted();
}
