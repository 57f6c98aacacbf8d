/*
 * Loads and plays GDT rewarded videos through one static RewardVideoAD shared by all instances.
 * showGdtReward stores the listener, resets the flags, and either plays a cached video at once or
 * sets mIsPlay and starts a load with initGDTReward. onVideoCached then plays it. Each SDK
 * callback forwards a code to adCallback (0 exposure, 100 shown, 102 completed, 101 closed, -1
 * error) and a report type 1 to 5 to AppReport. After completion the next video may be preloaded,
 * and any failure of that preload is dropped.
 */
package com.dorvenix.adSdk.gdt;

import android.text.TextUtils;
import android.util.Log;

import com.dorvenix.Constants;
import com.dorvenix.adSdk.AdListener;
import com.dorvenix.adSdk.AdManager;
import com.dorvenix.adSdk.BaseReward;
import com.dorvenix.ddmk.MainApp;
import com.dorvenix.ddmk.R;
import com.dorvenix.report.AppReport;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

public class PcGDTRewardAd extends BaseReward {
    /**
     * These fields are static, so all instances share one ad and one state. isReady holds from
     * onVideoCached until onVideoComplete, mIsPlay means play as soon as the video is cached, and
     * isReLoad marks a preload from onVideoComplete until the next show.
     */
    private static boolean isReLoad, isReady;
    private static boolean mIsPlay, volumeOn = true;
    private static RewardVideoAD rewardVideoAD;
    /**
     * Slot id of the latest load. The reports and the replay from onVideoCached use it.
     */
    private static String adId = "";

    public PcGDTRewardAd() {
    }

    public void initGDTReward(final String codeId) {
        adId = codeId;
        // An empty id fails at once through the error callback and leaves the previous ad object
        // in place.
        if (TextUtils.isEmpty(codeId)) {
            adCallback(-1, R.string.reward_error);
            return;
        }
        AppReport.watchVideoReport(adId, 2, 1, 1);
        // Each call replaces the shared ad object. isReady keeps its value until onVideoCached or
        // onVideoComplete changes it.
        rewardVideoAD = new RewardVideoAD(MainApp.appContext, Constants.gdtAd_appId, adId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                Log.d(TAG, "GDT onADLoad");
                // 获取eCPMLevel
                Log.d(TAG, "eCPMLevel = " + (rewardVideoAD.getECPMLevel()));
                AppReport.watchVideoReport(adId, 2, 1, 2);
            }

            @Override
            public void onVideoCached() {
                Log.d(TAG, "GDT onVideoCached ");
                isReady = true;
                // Plays only when a show is pending. A preload just marks the video ready for the
                // next showGdtReward.
                if (mIsPlay) {
                    playReward(adId, adCb);
                }
            }

            @Override
            public void onADShow() {
                Log.d(TAG, "GDT onADShow ");
                adCallback(100, R.string.reward_close);// 广告开始播放
                AppReport.watchVideoReport(adId, 2, 1, 3);
            }

            @Override
            public void onADExpose() {
                Log.d(TAG, "GDT onADExpose ");
                adCallback(0, R.string.reward_init);// 广告曝光
            }

            @Override
            public void onReward() {
                Log.d(TAG, "GDT onReward ");
            }

            @Override
            public void onADClick() {
                Log.d(TAG, "GDT onADClick ");
                isClickAd = true;
                AppReport.watchVideoReport(adId, 2, 1, 4);
            }

            @Override
            public void onVideoComplete() {
                Log.d(TAG, "GDT onVideoComplete ");
                isReady = false;
                mIsPlay = false;
                adCallback(102, R.string.reward_end);// 广告完成
                AppReport.watchVideoReport(adId, 2, 1, 5);
                // Preloads only when preloading is on and none of the three other AdManager flags
                // is set.
                if (AdManager.isPreload && !AdManager.isMS && !AdManager.isMh && !AdManager.isCSJ) {
                    isReLoad = true;
                    initGDTReward(adId);
                }
            }

            @Override
            public void onADClose() {
                Log.d(TAG, "GDT onADClose ");
                getEndTime();
                // The close result depends on whether this show was clicked, since showGdtReward
                // clears isClickAd.
                adCallback(101, isClickAd ? R.string.reward_double : R.string.reward_single);// 关闭广告
                // Drops the listener; showGdtReward sets it again for the next video.
                adCb = null;
            }

            @Override
            public void onError(AdError adError) {
                Log.d(TAG, "GDT onError msg= " + adError.getErrorMsg());
                Log.d(TAG, "GDT onError getErrorCode " + adError.getErrorCode());
                // A failed preload is dropped: the shown ad's close still reports, and the next
                // show loads anew.
                if (isReLoad) {
                    isReLoad = false;
                    return;
                }
                int code = adError.getErrorCode();
                // These two codes start another load with play pending, using the id this listener
                // was created for. Any other code ends the request through the error callback.
                if (4015 == code || 4014 == code) {
                    mIsPlay = true;
                    initGDTReward(codeId);
                } else {
                    adCallback(-1, R.string.reward_error);// 加载或展示错误
                    adCb = null;
                    mIsPlay = false;
                }
            }
        });

        rewardVideoAD.loadAD();
    }

    public void showGdtReward(int index, AdListener listener) {
        adCb = listener;
        mIsPlay = false;
        // Clearing this makes errors from a preload that is still running reach this request
        // instead of being dropped.
        isReLoad = false;
        isClickAd = false;
        // index must lie within Constants.gdtAd_RewardVideoId, otherwise the array access throws.
        String codeId = Constants.gdtAd_RewardVideoId[index];
        if (isReady && rewardVideoAD != null) {
            playReward(codeId, listener);
        } else {
            mIsPlay = true;
            initGDTReward(codeId);
        }
    }

    private void playReward(String codeId, AdListener listener) {
        // Checked again because onVideoCached also calls this method. getStartTime pairs with
        // getEndTime in onADClose.
        if (isReady && rewardVideoAD != null) {
            getStartTime();
            rewardVideoAD.showAD();
        } else {
            adCallback(-1, R.string.reward_error);// 加载或展示错误
        }
    }
}
