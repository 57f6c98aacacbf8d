/*
 * Drives one rewarded video from the myhayo DSP SDK through static state shared by every caller.
 * showReward either plays an already cached video or sets mIsPlay and loads through initMhReward,
 * whose listener plays the video when onVideoCached arrives. Callbacks send codes to adCallback
 * from BaseReward (0 and 100 on show, 102 on end, 101 on close, -1 on error) and report each stage
 * through getMhSdkData. A failed load during a requested play hands the same listener to another
 * network, and a close can start the next preload.
 */
package com.dorvenix.adSdk.mhAd;

import android.text.TextUtils;
import android.util.Log;

import com.dorvenix.BaseActivity;
import com.dorvenix.Constants;
import com.dorvenix.adSdk.AdListener;
import com.dorvenix.adSdk.AdManager;
import com.dorvenix.adSdk.BaseReward;
import com.dorvenix.ddmk.R;
import com.dorvenix.report.AppReport;
import com.myhayo.dsp.listener.RewardAdListener;
import com.myhayo.dsp.view.RewardVideoAd;

import org.json.JSONException;
import org.json.JSONObject;

public class MHRewardAd extends BaseReward {

    private static final String TAG = MHRewardAd.class.getSimpleName();
    /**
     * Holds only the latest video; each initMhReward call replaces it, and its listener reads
     * these static fields rather than captured values.
     */
    private static RewardVideoAd rewardVideoAd = null;
    static String adId = ""; //广告id
    private static boolean isReady = false; //广告视频是否加载成功
    private static boolean mIsPlay = false; //加载完成后是否立即播放
    private static int mAdIndex = 0; //当前想要播放的广告索引
    private static int parentAdPlat = 1; //聚合id
    private static String mhPosID = ""; //广告id
    private static int platId = 0; //平台类型 40 广点通 62 穿山甲_模版渲染
    private static int adplat = 3; //平台 1头条 2腾讯（优量汇，广点通）3信息流
    private static final int ttAd = 62;
    private static final int gdtAd = 40;
    private static final int SAAS = 1;

    /**
     * 初始化广告
     *
     * @param adId
     */
    public static void initMhReward(String adId) {
        // Stored before the empty check; onAdClose reloads from this field and getMhSdkData falls
        // back to it.
        MHRewardAd.adId = adId;
        if (TextUtils.isEmpty(adId)) {
            adCallback(-1, R.string.reward_error);
            return;
        }
        // Stage 1 report for the load request; the position id sent is the SDK id itself, because
        // no config has been read yet.
        AppReport.mhWatchVideoReport(adId, parentAdPlat, MHRewardAd.adId, adplat, 1, 1);
        rewardVideoAd = new RewardVideoAd(BaseActivity.getCurrentActivity(), adId,
                new RewardAdListener() {
                    @Override
                    public void onVideoCached() {
                        Log.d(TAG, "mh onVideoCached:adId = " + MHRewardAd.adId);
                        isReady = true;
                        // mIsPlay is true only when showReward found nothing cached, so a
                        // preloaded video stays cached until it is asked for.
                        if (mIsPlay) {
                            getStartTime();
                            rewardVideoAd.showRewardVideo();
                        }
                        getMhSdkData(2);
                    }

                    @Override
                    public void onAdReady() {
                        Log.d(TAG, "mh onAdReady: ");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d(TAG, "mh onAdClose: ");
                        getEndTime();
                        // The reward is double when onAdClick set isClickAd during this play and
                        // single otherwise; showReward clears the flag first.
                        adCallback(101, isClickAd ? R.string.reward_double : R.string.reward_single);
                        // Dropping adCb and clearing both flags ends this play, so the next
                        // showReward starts from a clean state and must load again.
                        adCb = null;
                        isReady = false;
                        mIsPlay = false;
                        // Preloads the next video only when preloading is on, this network is
                        // enabled and the Meishu network is not first in priority.
                        if (AdManager.isPreload && !AdManager.isMSPriority && AdManager.isMh) {
                            initMhReward(MHRewardAd.adId);
                        }
                    }

                    @Override
                    public void onAdClick() {
                        Log.d(TAG, "mh onAdClick: ");
                        isClickAd = true;
                        getMhSdkData(4);
                    }

                    @Override
                    public void onAdShow() {
                        adCallback(0, R.string.reward_init);
                        adCallback(100, R.string.reward_start);
                        getMhSdkData(3);

                    }

                    @Override
                    public void onAdFailed(String msg) {
                        Log.d(TAG, "mh onAdFailed: " + msg);
                        // While a caller waits for playback, a failure passes the same listener
                        // and index to another network; a failed preload only reports -1.
                        if (mIsPlay) {
                            showOtherReward(mAdIndex, adCb);
                        } else {
                            adCallback(-1, R.string.reward_error);
                        }
                        adCb = null;
                        mIsPlay = false;
                    }

                    @Override
                    public void onAdFinish() {
                        adCallback(102, R.string.reward_end);
                        mIsPlay = false;
                    }

                    @Override
                    public void onAdVideoComplete() {
                        Log.d(TAG, " mh onAdVideoComplete: ");
                        isReady = false;
                        adCallback(102, R.string.reward_end);
                        getMhSdkData(5);
                        mIsPlay = false;
                    }
                });
    }

    /**
     * 展示广告
     *
     * @param adIndex
     * @param aCb
     */
    public static void showReward(int adIndex, AdListener aCb) {
        adCb = aCb;
        mIsPlay = false;
        mAdIndex = adIndex;
        isClickAd = false;
        // The id is looked up by index, so adIndex must lie within Constants.mhAd_RewardVideoId or
        // the lookup throws before anything plays.
        adId = Constants.mhAd_RewardVideoId[mAdIndex];
        if (isReady && rewardVideoAd != null) {
            getStartTime();
            rewardVideoAd.showRewardVideo(); // 在合适的位置展示广告
        } else {
            mIsPlay = true;
            initMhReward(adId);
        }
    }

    private static void showOtherReward(int adIndex, AdListener aCb) {
        // Fallback order: Meishu when it is enabled and not prioritised, then the CSJ network if
        // enabled, else GDT.
        if (!AdManager.isMSPriority && AdManager.isMS) { //如果美数不是优先级并且开启了美数
            AdManager.showMSReward(adIndex, aCb);
        } else if (AdManager.isCSJ) {
            AdManager.showCSJReward(adIndex, aCb);
        } else {
            AdManager.showGDTReward(adIndex, aCb);
        }
    }

    /**
     * Reads the position id and platform from the ad's config and reports the given stage (2
     * cached, 3 shown, 4 clicked, 5 completed). Example: a config with plat 62 sets adplat 1, plat
     * 40 sets 2, and a config without a plat key leaves platId 0, so adplat becomes 3.
     */
    private static void getMhSdkData(int status) {
        if (rewardVideoAd == null) {
            return;
        }
        mhPosID = "";
        platId = 0;
        try {
            JSONObject mhJsonObject = rewardVideoAd.getConfig();
            // If getString throws, mhPosID and platId stay reset and the fallbacks below apply.
            mhPosID = mhJsonObject.getString("posId");
            if (mhJsonObject.has("plat")) {
                platId = mhJsonObject.getInt("plat");
            }
            Log.d(TAG, " MHRewardAd mhJsonObject: " + mhJsonObject);
        } catch (JSONException e) {
        }
        if (TextUtils.isEmpty(mhPosID)) {
            mhPosID = adId;
        }
        switch (platId) {
            case ttAd: //穿山甲
                adplat = 1;
                break;
            case gdtAd: //广点通
                adplat = 2;
                break;
            default:
                adplat = 3;
                break;
        }

        Log.d(TAG, " MHRewardAd  status: " + status);
        AppReport.mhWatchVideoReport(adId, parentAdPlat, mhPosID, adplat, 1, status);
    }


}
