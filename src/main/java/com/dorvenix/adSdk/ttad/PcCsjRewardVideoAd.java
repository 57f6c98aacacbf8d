/*
 * Requests, caches and plays a rewarded video through the bytedance open ad SDK, and passes its
 * progress to an AdListener through the inherited adCallback codes. showReward either plays the ad
 * held in the static mttRewardVideoAd or, when none is held, sets mIsPlay and calls initReward,
 * which creates the ad client and calls loadAd. The load listener stores each loaded ad and, once
 * it is cached, plays it only if mIsPlay is still set, so a load with no pending show just waits
 * for the next showReward. The ad handle, the client and the play flags are static and shared by
 * every instance, while mAdIndex and the download flag belong to the instance whose loadAd
 * registered the listeners.
 */
package com.dorvenix.adSdk.ttad;

import android.util.Log;

import com.dorvenix.BaseActivity;
import com.dorvenix.Constants;
import com.dorvenix.adSdk.AdListener;
import com.dorvenix.adSdk.AdManager;
import com.dorvenix.adSdk.BaseReward;
import com.dorvenix.adSdk.gdt.PcGDTRewardAd;
import com.dorvenix.ddmk.MainApp;
import com.dorvenix.ddmk.R;
import com.dorvenix.report.AppReport;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * 穿山甲激励视频
 */
public class PcCsjRewardVideoAd extends BaseReward {
    /**
     * Set while a show request is waiting on a load: onRewardVideoCached plays only while it is
     * true, and onError uses it to choose between the GDT fallback and an error callback.
     */
    private static boolean mIsPlay;
    /**
     * When true, loadAd asks for the express-view slot; otherwise it asks for the 1080x1920 image
     * slot.
     */
    private static boolean mIsExpress;
    private static boolean mIsOnLoad;

    private static TTAdNative mTTAdNative;
    /**
     * Holds the latest loaded ad until it is shown. playReward clears it right after showing, so
     * each loaded ad is shown at most once, and the next show must load again unless a preload
     * from onAdClose has refilled it.
     */
    private static TTRewardVideoAd mttRewardVideoAd;

    /**
     * Index into Constants.ttAd_RewardVideoAdId for the current show; the load listeners read it
     * when they fall back to GDT or auto-play.
     */
    private int mAdIndex = 0;

    /**
     * Lets onDownloadActive log only the first progress event until onIdle sets it back to false.
     */
    private boolean mHasShowDownloadActive = false;

    /**
     * Creates a new ad client on every call before loading, so each load started here goes through
     * a fresh native object.
     */
    public void initReward(String codeId) {
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        //申请部分权限
        TTAdManagerHolder.get().requestPermissionIfNecessary(MainApp.appContext);
        //创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = ttAdManager.createAdNative(MainApp.appContext);
        mIsOnLoad = false;
        // 1 = 竖屏播放
        loadAd(codeId, 1);
    }

    /**
     * Resets the per-show state, then either plays a held ad at once or marks the show as pending
     * and starts a load. An adIndex outside Constants.ttAd_RewardVideoAdId throws
     * ArrayIndexOutOfBoundsException before any load starts.
     */
    public void showReward(int adIndex, AdListener cb) {
        adCb = cb;
        mIsPlay = false;
        // Cleared for each show because onAdClose picks the double or single reward string from
        // it.
        isClickAd = false;
        mAdIndex = adIndex;
        String codeId = Constants.ttAd_RewardVideoAdId[adIndex];

        if (PcCsjRewardVideoAd.mttRewardVideoAd != null) {
            playReward(adIndex, cb);
        } else {
            mIsPlay = true;
            initReward(codeId);
        }
    }

    /**
     * Also reached from onRewardVideoCached when a show is pending; if the held ad has already
     * been used, it starts another load with mIsPlay set.
     */
    private void playReward(int adIndex, AdListener cb) {
        String codeId = Constants.ttAd_RewardVideoAdId[adIndex];
        mAdIndex = adIndex;
        if (PcCsjRewardVideoAd.mttRewardVideoAd != null) {
            // Called just before showing and paired with getEndTime in onAdClose, so the two calls
            // bracket playback.
            getStartTime();
            PcCsjRewardVideoAd.mttRewardVideoAd.showRewardVideoAd(BaseActivity.getCurrentActivity());
            PcCsjRewardVideoAd.mttRewardVideoAd = null;
        } else {
            mIsPlay = true;
            initReward(codeId);
        }
    }

    /**
     * Reports the request, builds the slot and registers the listeners. The listeners capture
     * codeId, so every later report and the preload use the slot that was requested here.
     */
    private void loadAd(final String codeId, int orientation) {
        //上报数据请求
        AppReport.watchVideoReport(codeId, 1, 1, 1);

        AdSlot adSlot = null;
        if (mIsExpress) {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(3)  //奖励的数量
                    .setExpressViewAcceptedSize(500, 500)
                    .setUserID("user123")//用户id
                    .setMediaExtra("media_extra") //附加参数
                    .setOrientation(orientation)//期望视频的播放方向
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId) //广告位id
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(3)  //奖励的数量
                    .setUserID("user123")//用户id
                    .setOrientation(orientation)//期望视频的播放方向
                    .build();
        }

        //请求广告，调用激励视频异步请求接口
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "onError  csj: " + code + ", " + message);
                Log.d(TAG, "rewardVideoAd error");

                // A pending show falls back to the GDT rewarded ad with the same index and caller
                // callback and leaves mIsPlay set. With no show pending, the caller gets code -1
                // and the pending state is dropped.
                if (mIsPlay) {
                    PcGDTRewardAd gdt = new PcGDTRewardAd();
                    gdt.showGdtReward(mAdIndex, adCb);
                } else {
                    adCallback(-1, R.string.reward_error);
                    adCb = null;
                    mIsPlay = false;
                }
            }

            @Override
            public void onRewardVideoCached() {
                Log.d(TAG, "tt rewardVideoAd video cached");
                //上报数据请求
                AppReport.watchVideoReport(codeId, 1, 1, 2);

                if (mIsPlay) {
                    playReward(mAdIndex, adCb);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.e(TAG, "tt onRewardVideoAdLoad");
                // Stored on load, before caching finishes, so a showReward that arrives after this
                // point plays the held ad directly instead of loading again.
                PcCsjRewardVideoAd.mttRewardVideoAd = ad;
                PcCsjRewardVideoAd.mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.d(TAG, "tt rewardVideoAd show");
                        // Each show sends code 0 and then 100, so the listener sees init and start
                        // back to back.
                        adCallback(0, R.string.reward_init);  //视频init回调
                        adCallback(100, R.string.reward_start);  //视频开始播放
                        //上报数据请求
                        AppReport.watchVideoReport(codeId, 1, 1, 3);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        PcCsjRewardVideoAd.isClickAd = true;
                        Log.d(TAG, "tt rewardVideoAd bar click");
                        //上报数据请求
                        AppReport.watchVideoReport(codeId, 1, 1, 4);
                    }

                    @Override
                    public void onAdClose() {
                        Log.d(TAG, "tt rewardVideoAd close");
                        getEndTime();
                        // Example: if the bar was clicked during playback, isClickAd is true and
                        // code 101 carries reward_double; otherwise it carries reward_single.
                        adCallback(101, isClickAd ? R.string.reward_double : R.string.reward_single);
                        adCb  = null;
                        mIsPlay = false;

                        // The next ad for the same slot is preloaded only under this AdManager
                        // flag combination. mIsPlay is cleared above, so the preloaded ad waits
                        // for the next show.
                        if (AdManager.isPreload && !AdManager.isMS && !AdManager.isMh && AdManager.isCSJ) {
                            loadAd(codeId, 1);
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG, " tt rewardVideoAd complete");
                        // Code 102 marks completion, separate from close code 101; the load and
                        // pending-show flags are reset here too.
                        adCallback(102, R.string.reward_end);
                        mIsOnLoad = false;
                        mIsPlay = false;

                        //上报数据请求
                        AppReport.watchVideoReport(codeId, 1, 1, 5);
                    }

                    @Override
                    public void onVideoError() {
                        // A playback error sends -1 and drops the stored callback; mIsPlay is left
                        // unchanged.
                        adCallback(-1, R.string.reward_error);
                        adCb = null;
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        Log.d(TAG, "rewardVideoAd verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName);
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d(TAG, " rewardVideoAd has onSkippedVideo");
                    }
                });
                // The download listener only logs, and the active-download message appears once
                // per idle cycle.
                PcCsjRewardVideoAd.mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (mHasShowDownloadActive) {
                            return;
                        }
                        mHasShowDownloadActive = true;
                        Log.d(TAG, "下载中，点击下载区域暂停");
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d(TAG, "下载暂停，点击下载区域继续");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d(TAG, "下载失败，点击下载区域重新下载");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d(TAG, "下载完成，点击下载区域重新下载");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d(TAG, "安装完成，点击下载区域打开");
                    }
                });
            }
        });
    }
}
