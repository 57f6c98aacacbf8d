/*
 * Keeps one loaded full-screen video in a static field and plays it in the activity that
 * BaseActivity tracks as current. ShowFullVideoAd stores the page callback and sets mIsPlay: it
 * plays at once if an ad is ready, and otherwise it loads one that onFullScreenVideoCached then
 * plays. A load error reaches the page only while a show is waiting. Each close starts loading the
 * next ad, and the events are also sent to AppReport.
 */
package com.dorvenix.adSdk.ttad;

import android.util.Log;

import com.dorvenix.BaseActivity;
import com.dorvenix.Constants;
import com.dorvenix.adSdk.AdListener;
import com.dorvenix.ddmk.MainApp;
import com.dorvenix.ddmk.R;
import com.dorvenix.report.AppReport;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

/**
 * Full-screen video ad. Codes like the reward: 0 then 100 on show, 102 complete, 101 close, -1 error. One ad is
 * kept loaded; a show without one loads and plays it once cached.
 */
public class TTFullVideoAd {
    private static final String TAG = "TTFullVideoAd";
    private static TTFullScreenVideoAd mFullVideoAd;
    private static AdListener mCb;
    /**
     * This is true while a show waits for an ad, and it is cleared when play starts or the load
     * fails, so a cached preload does not play by itself.
     */
    private static boolean mIsPlay;

    public static void initFullVideoAd() {
        loadAd();
    }

    public static void ShowFullVideoAd(AdListener cb) {
        mCb = cb;
        // mIsPlay is set before loadAd, so the cached callback knows to play.
        mIsPlay = true;
        if (mFullVideoAd != null) {
            play();
        } else {
            loadAd();
        }
    }

    private static void play() {
        mIsPlay = false;
        // showFullScreenVideoAd takes an Activity, so it needs the current one from BaseActivity.
        mFullVideoAd.showFullScreenVideoAd(BaseActivity.getCurrentActivity());
        mFullVideoAd = null; // 每个广告只播放一次
    }

    private static void loadAd() {
        watchVideoReport(1);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Constants.ttAd_FullVideoId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(1) // 竖屏
                .build();
        TTAdManagerHolder.get().createAdNative(MainApp.appContext).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "onError: " + code + ", " + message);
                if (mIsPlay) {
                    mIsPlay = false;
                    callback(-1, MainApp.appContext.getString(R.string.reward_error));
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // The ad is stored on load but played only once it is cached: play runs from
                // onFullScreenVideoCached, or from ShowFullVideoAd if this field is set by then.
                mFullVideoAd = ad;
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        // The page gets 0 and then 100 together on show, matching the codes of the
                        // reward ads.
                        callback(0, MainApp.appContext.getString(R.string.reward_init));
                        callback(100, MainApp.appContext.getString(R.string.reward_start));
                        watchVideoReport(3);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        watchVideoReport(4);
                    }

                    @Override
                    public void onAdClose() {
                        // Close sends 101 whether or not 102 was sent for the video.
                        callback(101, MainApp.appContext.getString(R.string.reward_single));
                        loadAd(); // 预加载下一个
                    }

                    @Override
                    public void onVideoComplete() {
                        callback(102, MainApp.appContext.getString(R.string.reward_end));
                        watchVideoReport(5);
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
            }

            @Override
            public void onFullScreenVideoCached() {
                watchVideoReport(2);
                if (mIsPlay) {
                    play();
                }
            }
        });
    }

    /**
     * mCb stays set after a show, so the events of later ads reach the last page callback until
     * the next ShowFullVideoAd replaces it.
     */
    private static void callback(int code, String msg) {
        TTADNative.adResult(mCb, code, msg);
    }

    // pageType 2 = 全屏视频; actionType 1 request, 2 cached, 3 shown, 4 bar click, 5 completed
    private static void watchVideoReport(int actionType) {
        AppReport.watchVideoReport(Constants.ttAd_FullVideoId, 1, 2, actionType);
    }
}
