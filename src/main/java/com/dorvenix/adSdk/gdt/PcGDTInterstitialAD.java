/*
 * Wraps one GDT UnifiedInterstitialAD for the interstitial slot and reports its lifecycle.
 * initInteractionAd must run first, because it initializes the SDK and keeps the context that
 * setVideoOption needs for the WiFi check. showAD or showInteractionAd builds the ad lazily
 * through getIAD, sets muted video options and starts a load. The SDK then calls onADReceive,
 * which calls showAD again so the loaded ad shows at once. The listener callbacks feed
 * watchVideoReport with event types 1 to 5, and onDestroy releases the cached ad.
 */
package com.dorvenix.adSdk.gdt;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dorvenix.BaseActivity;
import com.dorvenix.Constants;
import com.dorvenix.report.AppReport;
import com.dorvenix.utils.LogUtil;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;

public class PcGDTInterstitialAD extends Activity implements UnifiedInterstitialADListener,
        UnifiedInterstitialMediaListener, AdapterView.OnItemSelectedListener {
    private static final String TAG = PcGDTInterstitialAD.class.getSimpleName() + "    ";
    /**
     * Created at most once by getIAD and reused for every later load and show. Several methods
     * treat null here as "no ad yet".
     */
    private UnifiedInterstitialAD iad;
    /**
     * Set only by initInteractionAd. getVideoPlayPolicy reads the connectivity service from it.
     */
    private Context mContext;

    /**
     * Returns the cached ad, or creates one bound to the current activity with this object as
     * listener. When the configured slot id is empty it returns null and creates nothing, so
     * callers must check.
     */
    private UnifiedInterstitialAD getIAD() {
        String posId = Constants.gdtAd_interstitialId;
        LogUtil.d(TAG + "posId   " + posId);
        if (TextUtils.isEmpty(posId)) {
            LogUtil.d(TAG + "codeId isEmpty " + posId);
            return null;
        }
        if (iad != null) {
            LogUtil.d(TAG + "    !=null ");
            return iad;
        }
        LogUtil.d(TAG + "    ===null ");
        iad = new UnifiedInterstitialAD(BaseActivity.getCurrentActivity(), posId, this);
        return iad;
    }

    public void initInteractionAd(Context context) {
        mContext = context;
        // Must come before any show call: otherwise mContext stays null, and setVideoOption passes
        // it to getVideoPlayPolicy, which uses it when the policy depends on WiFi.
        GDTADManager.getInstance().initWith(mContext, Constants.gdtAd_appId);
        // 广点通渠道设为999
        GlobalSetting.setChannel(999);
        LogUtil.d(TAG + "  initInteractionAd ");
    }

    /**
     * Starts a load whose result arrives in onADReceive or onNoAD. Request type 1 is reported
     * after loadAD, and is not reported when the slot id is empty.
     */
    public void showInteractionAd() {
        LogUtil.d(TAG + "    initInteractionAd");
        getIAD();
        if (iad == null) {
            LogUtil.d(TAG + "  showInteractionAd  error ");
            return;
        }
        // Runs only after the null check, since setVideoOption dereferences iad.
        setVideoOption();
        // 加载广告
        if (iad != null) {
            LogUtil.d(TAG + "    loadAD");
            iad.loadAD();
        }
        watchVideoReport(1);
    }

    private void setVideoOption() {
        VideoOption.Builder builder = new VideoOption.Builder();
        VideoOption videoOption = builder.setAutoPlayMuted(true).setDetailPageMuted(true).build();
        iad.setVideoOption(videoOption);
        // For example, autoPlayPolicy 0 with WiFi connected gives 1, and without WiFi gives 2.
        iad.setVideoPlayPolicy(PcGDTInterstitialAD.getVideoPlayPolicy(videoOption.getAutoPlayPolicy(), mContext));
    }

    /**
     * 展示插屏广告，尚未加载时先去加载
     */
    public void showAD() {
        LogUtil.d(TAG + "showAD");
        // Only the presence of the object is checked. A non-null ad is shown directly; otherwise a
        // load starts, and the show happens later from onADReceive.
        if (iad != null) {
            iad.show();
            LogUtil.d(TAG + "showAD 111");
        } else {
            showInteractionAd();
            LogUtil.d(TAG + "showAD   \u8bf7\u52a0\u8f7d\u5e7f\u544a\u540e\u518d\u8fdb\u884c\u5c55\u793a");
        }
    }


    /**
     * 以弹窗形式展示插屏广告
     */
    public void showAsPopup() {
        LogUtil.d(TAG + "showAsPopup");
        // Unlike showAD, this does not start a load when no ad exists.
        if (iad != null) {
            iad.showAsPopupWindow();
        } else {
            LogUtil.d(TAG + "showAsPopup   \u8bf7\u52a0\u8f7d\u5e7f\u544a\u540e\u518d\u8fdb\u884c\u5c55\u793a");
        }
    }


    public void closeInteractionAd() {
        // Closing keeps the ad object cached, so later shows reuse it.
        if (iad != null) {
            iad.close();
        } else {
            LogUtil.d(TAG + "\u5e7f\u544a\u5c1a\u672a\u52a0\u8f7d ");
        }
    }

    /**
     * Spinner selection callbacks only log.
     */
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        LogUtil.d(TAG + "onItemSelected");
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
        LogUtil.d(TAG + "onNothingSelected");
    }


    @Override
    public void onADReceive() {
        LogUtil.d(TAG + "onADReceive \u5e7f\u544a\u52a0\u8f7d\u6210\u529f");
        // 获取eCPMLevel
        LogUtil.d(TAG + "eCPMLevel = " + (iad.getECPMLevel()));
        // Every successful load ends in an immediate show.
        showAD();
    }

    @Override
    public void onVideoCached() {
        LogUtil.d(TAG + "onVideoCached");
    }

    /**
     * Only logs. No report is sent and no retry is made.
     */
    public void onNoAD(AdError adError) {
        LogUtil.d(TAG + "onNoAD msg===" + adError.getErrorMsg());
        LogUtil.d(TAG + "onNoAD coe ==" + adError.getErrorCode());
    }

    public void onADOpened() {
        LogUtil.d(TAG + "onADOpened");
        watchVideoReport(3);
    }

    public void onADExposure() {
        LogUtil.d(TAG + "onADExposure");
        watchVideoReport(2);
    }

    public void onADClicked() {
        LogUtil.d(TAG + "onADClicked");
        watchVideoReport(4);
    }

    public void onADLeftApplication() {
        LogUtil.d(TAG + "onADLeftApplication");
    }

    public void onADClosed() {
        LogUtil.d(TAG + "onADClosed");
        watchVideoReport(5);
    }

    // 视频初始化
    public void onVideoInit() {
        // This and the media callbacks below only log.
        LogUtil.d(TAG + "onVideoInit");
    }

    // 视频广告开始加载
    public void onVideoLoading() {
        LogUtil.d(TAG + "onVideoLoading");
    }

    // 视频广告加载完成
    public void onVideoReady(long videoDuration) {
        LogUtil.d(TAG + "onVideoReady");
    }

    // 视频开始播放
    public void onVideoStart() {
        LogUtil.d(TAG + "onVideoStart");
    }

    // 视频暂停播放
    public void onVideoPause() {
        LogUtil.d(TAG + "onVideoPause");
    }

    // 视频播放完毕
    public void onVideoComplete() {
        LogUtil.d(TAG + "onVideoComplete");
    }

    // 视频播放错误
    public void onVideoError(AdError adError) {
        LogUtil.d(TAG + "onVideoError");
    }


    // 视频详情页开启通知
    public void onVideoPageOpen() {
        LogUtil.d(TAG + "onVideoPageOpen");
    }

    // 视频详情页关闭通知
    public void onVideoPageClose() {
        LogUtil.d(TAG + "onVideoPageClose");
    }

    /**
     * 视频广告内容播放策略
     *
     * @param autoPlayPolicy 广告内容播放策略
     */
    public static int getVideoPlayPolicy(int autoPlayPolicy, Context context) {
        // Values 1 and 2 pass through, 0 becomes 1 or 2 depending on WiFi, and any other value
        // becomes 0.
        if (autoPlayPolicy == 1) {
            return 1;
        } else if (autoPlayPolicy == 0) {
            // 仅在WiFi连接时自动播放
            NetworkInfo info = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // getNetworkInfo returns null when the device has no WiFi network type, which counts
            // here as not connected.
            return (info != null && info.isConnected()) ? 1 : 2;
        } else if (autoPlayPolicy == 2) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * 广告上报
     *
     * @param type 1请求，2曝光、3打开、4点击、5关闭
     */
    private void watchVideoReport(int type) {
        // Every report uses the interstitial slot id with the fixed arguments 2 and 6; only the
        // event type varies.
        AppReport.watchVideoReport(Constants.gdtAd_interstitialId, 2, 6, type);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad is released after the activity's own teardown.
        if (iad != null) {
            // 释放广告资源
            iad.destroy();
        }
    }
}
