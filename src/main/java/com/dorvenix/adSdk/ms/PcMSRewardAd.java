/*
 * Plays a Meishu rewarded video through a RewardVideoLoader, with this object as the load
 * listener. showReward either shows a cached ad or sets mIsPlay and calls initMSReward. onAdLoaded
 * keeps the ad and attaches click and media listeners, and onVideoCached plays it if mIsPlay is
 * set. Stages 1 to 5 are reported as the ad loads, caches, shows, is clicked and completes.
 * mIsPlay, mAdIndex and isReady are static and shared by every instance, while the ad, pid and
 * loader belong to each instance.
 */
package com.dorvenix.adSdk.ms;

import android.text.TextUtils;
import android.util.Log;

import com.dorvenix.BaseActivity;
import com.dorvenix.Constants;
import com.dorvenix.adSdk.AdListener;
import com.dorvenix.adSdk.AdManager;
import com.dorvenix.adSdk.BaseReward;
import com.dorvenix.ddmk.R;
import com.dorvenix.report.AppReport;
import com.meishu.sdk.core.ad.reward.RewardAdMediaListener;
import com.meishu.sdk.core.ad.reward.RewardVideoAd;
import com.meishu.sdk.core.ad.reward.RewardVideoAdListener;
import com.meishu.sdk.core.ad.reward.RewardVideoLoader;
import com.meishu.sdk.core.loader.InteractionListener;

public class PcMSRewardAd extends BaseReward implements RewardVideoAdListener {

    private RewardVideoAd ad;
    private String pid;
    private static boolean mIsPlay = false; //加载完成后是否立即播放
    private static int mAdIndex = 0; //当前想要播放的广告索引
    private static boolean isReady;
    private RewardVideoLoader rewardVideoLoader;

    @Override
    public void onAdLoaded(RewardVideoAd ad) {
        // Keeps only the first ad after initMSReward cleared the field; a later load result does
        // not replace it, though it still gets its own listeners and a stage 1 report.
        if (this.ad == null) {
            this.ad = ad;
        }
        AppReport.watchVideoReport(pid, 4, 1, 1);
        ad.setInteractionListener(new InteractionListener() {
            @Override
            public void onAdClicked() {
                Log.d(TAG, "ms onAdClicked " + new Throwable().getStackTrace()[0].getMethodName());
                isClickAd = true;
                AppReport.watchVideoReport(pid, 4, 1, 4);
            }
        });
        ad.setMediaListener(new RewardAdMediaListener() {
            @Override
            public void onVideoCompleted() {
                adCallback(102, R.string.reward_end);
                Log.d(TAG, "ms onVideoCompleted " + new Throwable().getStackTrace()[0].getMethodName());
                isReady = false;
                mIsPlay = false;
                AppReport.watchVideoReport(pid, 4, 1, 5);

            }
        });
    }

    @Override
    public void onVideoCached() {
        Log.d(TAG, "ms onVideoCached " + new Throwable().getStackTrace()[0].getMethodName());
        isReady = true;
        // Plays only when a caller is waiting and onAdLoaded has stored an ad.
        if (mIsPlay && ad != null) {
            getStartTime();
            ad.showAd();
        }
        AppReport.watchVideoReport(pid, 4, 1, 2);
    }

    @Override
    public void onReward() {
        Log.d(TAG, "ms onReward " + new Throwable().getStackTrace()[0].getMethodName());
        // 成功给奖
    }

    @Override
    public void onAdExposure() {
        Log.d(TAG, "ms onAdExposure " + new Throwable().getStackTrace()[0].getMethodName());
        // 打开广告
        adCallback(0, R.string.reward_init);
        adCallback(100, R.string.reward_start);
        AppReport.watchVideoReport(pid, 4, 1, 3);

    }

    @Override
    public void onAdClosed() {
        Log.d(TAG, "ms onAdClosed " + new Throwable().getStackTrace()[0].getMethodName());
        getEndTime();
        // Double reward when a click set isClickAd during this play; showReward resets the flag.
        adCallback(101, isClickAd ? R.string.reward_double : R.string.reward_single);
        adCb = null;
        isReady = false;
        mIsPlay = false;
        // This preload condition mirrors the one in MHRewardAd: here Meishu must be enabled and
        // first in priority.
        if (AdManager.isPreload && AdManager.isMS && AdManager.isMSPriority) {
            initMSReward(pid);
        }
    }

    @Override
    public void onAdError() {
        Log.d(TAG, "ms onAdError " + new Throwable().getStackTrace()[0].getMethodName());
        // While a caller waits, the listener and index pass to the next network; otherwise the
        // caller gets -1 and the listener is dropped.
        if (mIsPlay) {
            showOtherReward(mAdIndex, adCb);
        } else {
            adCallback(-1, R.string.reward_error);
            adCb = null;
        }
    }


    public void initMSReward(String pid) {
        this.pid = pid;
        // An empty pid is a load error: a requested play falls back to the next network.
        if (TextUtils.isEmpty(pid)) {
            onAdError();
            return;
        }
        // Cleared so that onAdLoaded stores the ad from this load rather than keeping an older
        // one.
        ad = null;
        // The loader is reused for the same position id and rebuilt, after the old one is
        // destroyed, only when the id changes. Example: loading id A twice keeps one loader, and
        // switching to id B destroys A's loader first.
        if (rewardVideoLoader == null) {
            rewardVideoLoader = new RewardVideoLoader(BaseActivity.getCurrentActivity(), this.pid, this);
        } else if (!rewardVideoLoader.getPosId().equals(this.pid)) {
            rewardVideoLoader.destroy();
            rewardVideoLoader = new RewardVideoLoader(BaseActivity.getCurrentActivity(), this.pid, this);
        }
        rewardVideoLoader.loadAd();
    }

    public void showReward(int adIndex, AdListener listener) {
        adCb = listener;
        mIsPlay = false;
        mAdIndex = adIndex;
        isClickAd = false;
        // adIndex must fit Constants.msAd_RewardVideoId or the lookup throws before anything
        // plays.
        pid = Constants.msAd_RewardVideoId[mAdIndex];
        if (isReady && ad != null) {
            getStartTime();
            ad.showAd();
        } else {
            mIsPlay = true;
            initMSReward(pid);
        }
    }

    private void showOtherReward(int adIndex, AdListener aCb) {
        // Fallback order: the MH network when Meishu comes first and MH is enabled, then CSJ if
        // enabled, else GDT.
        if (AdManager.isMSPriority && AdManager.isMh) { //如果美数是优先级并且开启了MH广告
            AdManager.showMHReward(adIndex, aCb);
        } else if (AdManager.isCSJ) {
            AdManager.showCSJReward(adIndex, aCb);
        } else {
            AdManager.showGDTReward(adIndex, aCb);
        }
    }
}
