/*
 * Static hub for the ad SDKs. Boolean flags choose which rewarded-video provider is preloaded and
 * shown, and most init and show calls are posted to the main thread through m_Handler. initAdSdk
 * must run before the show methods because it sets each provider's slot array and length; until
 * then every showXxxReward sees a length of 0 and reports an error through BaseReward.adCallback.
 * showReward picks a provider from the flags, and the chosen showXxxReward clamps the index and
 * creates a missing slot on demand. setPauseTime and setShowSplashAd share startSplashAdTime for
 * splash timing.
 */
package com.dorvenix.adSdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dorvenix.BaseActivity;
import com.dorvenix.Constants;
import com.dorvenix.activity.InitializeService;
import com.dorvenix.adSdk.gdt.PcGdtAd;
import com.dorvenix.adSdk.gdt.PcGDTInterstitialAD;
import com.dorvenix.adSdk.gdt.PcGDTRewardAd;
import com.dorvenix.adSdk.mhAd.MHRewardAd;
import com.dorvenix.adSdk.ms.PcMSRewardAd;
import com.dorvenix.adSdk.ms.PcMsAd;
import com.dorvenix.adSdk.ttad.PCTTExpressBannerAd;
import com.dorvenix.adSdk.ttad.PcCsjRewardVideoAd;
import com.dorvenix.adSdk.ttad.PcTTInteractionAd;
import com.dorvenix.adSdk.ttad.SplashAdActivity;
import com.dorvenix.adSdk.ttad.TTADNative;
import com.dorvenix.adSdk.ttad.TTAdManagerHolder;
import com.dorvenix.adSdk.ttad.TTFullVideoAd;
import com.dorvenix.data.LoginData;
import com.dorvenix.ddmk.MainApp;
import com.dorvenix.ddmk.R;
import com.dorvenix.utils.DateUtil;
import com.dorvenix.utils.ToastUtil;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.myhayo.dsp.manager.MhAdManagerHolder;
import com.myhayo.madsdk.util.DeviceUtil;

public class AdManager {

    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread, in posting
     * order.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());
    public static TTADNative ttNativeAd = null;
    /**
     * setShowSplashAd multiplies this by 1000 and compares it with a millisecond difference, so 10
     * means 10,000 ms.
     */
    public static int showSplashAdDelay = 10;// 开屏广告延时（秒）


    /**
     * Set once when the class loads and again by each setPauseTime call; setShowSplashAd measures
     * from it.
     */
    public static double startSplashAdTime = DateUtil.getTimeMillisDouble();
    public static boolean  isSplashAd  = true;
    /**
     * Decides provider order in showReward and also gates MS and MH preloading: while it is true,
     * MS preloads and MH does not.
     */
    public static boolean  isMSPriority = true;
    /**
     * Master switch: when false, each initXxxReward still allocates its array but fills no slots.
     */
    public static boolean  isPreload  = true;
    public static boolean  isMh = true;
    public static boolean  isMS = true;
    public static boolean isCSJ = true;

    // 穿山甲广告
    private static PcCsjRewardVideoAd[] mPcCsjRewardVideoAd = null;
    /**
     * Each provider keeps a slot array plus its length. The length is set even when preloading is
     * skipped, which lets showXxxReward index the array and fill a slot later.
     */
    private static int  csjRewardArrLen = 0;

    // 广点通广告
    private static PcGDTRewardAd[]  mPcGDTRewardAd = null;
    private static int gdtRewardArrLen = 0;

    // 迈耀广告
    private static MHRewardAd[] mMHRewardAd = null;
    private static int mhRewardArrLen = 0;

    // 萌数广告
    private static PcMSRewardAd[] mPcMSRewardAd = null;
    private static int msRewardArrLen = 0;

    /**
     * init （第一次启动）
     */
    public static void initAd() {
        // Hands first-launch setup to InitializeService, using the application context.
        new InitializeService().start(MainApp.appContext);
    }

    public static void initTTSdk() {
        TTAdManagerHolder.init(MainApp.appContext);

    }

    public static void initAdSdk() {
        // Posted so all SDK setup below runs on the main thread, after any work already queued
        // there.
        m_Handler.post(new Runnable() {
            @Override
            public void run() {

                // A throwaway instance is needed only because preloadReward and the initXxxReward
                // methods are instance methods; every field they touch is static.
                AdManager adManager = new AdManager();
                adManager.preloadReward();

                // 全屏视频
                initFullVideo();
                // 信息流广告
                initNativeExpressAd();
                // 横幅广告
                initBannerAd();
                // 插屏展示
                initInteractionAd();
            }
        });

    }

    /**
     * CSJ and GDT are exclusive, chosen by isCSJ. MS and MH are set up on their own.
     */
    private void preloadReward(){

        if(isCSJ){
            // 加载穿山甲奖励广告
            initCSJReward();
        }else{
            // 广点通广告
            PcGdtAd.initGdt();
            // 预加载视频
            initGDTReward();
        }

        // 初始化萌数
        if(isMS){
            PcMsAd.initMsAdSdk();
            initMSReward();
        }

        // 初始化迈耀广告
        if(isMh){
            // MH setup waits for this identifier callback. MhAdManagerHolder.init and initMhReward
            // run only inside OnSupport, so until it fires mhRewardArrLen stays 0 and showMHReward
            // reports an error.
            MdidSdkHelper.InitSdk(BaseActivity.getCurrentActivity(), true, new IIdentifierListener() {

                @Override
                public void OnSupport(boolean isSupport, IdSupplier supplier) {
                    if (supplier != null) {
                        supplier.isSupported();
                    }
                    // LoginData.oaid is null when no supplier is given; it reaches DeviceUtil only
                    // when non-empty.
                    LoginData.oaid = supplier != null ? supplier.getOAID() : null;
                    Log.e("HttpApi    " , "mh  oaid========" + LoginData.oaid);
                    if(LoginData.oaid!=null && !TextUtils.isEmpty(LoginData.oaid)){
                        DeviceUtil.setOaId(LoginData.oaid);
                    }

                    MhAdManagerHolder.init(MainApp.appContext,Constants.mhAd_appId);
                    // 初始化迈耀广告视频
                    AdManager.this.initMhReward();
                }

            });
        }
    }

    public  void initCSJReward(){

        // The array is sized to the configured ids and left with null slots before the preload
        // check, so showCSJReward can still index it.
        csjRewardArrLen = Constants.ttAd_RewardVideoAdId.length;
        mPcCsjRewardVideoAd = new PcCsjRewardVideoAd[csjRewardArrLen];

        // Preloading runs only when isPreload and isCSJ are set and both MS and MH are off. With
        // the default flags it is skipped.
        if(!isPreload || isMS || isMh || !isCSJ) return;
        for(int i = 0 ; i< csjRewardArrLen; i++){
            mPcCsjRewardVideoAd[i] = new PcCsjRewardVideoAd();
            mPcCsjRewardVideoAd[i].initReward(Constants.ttAd_RewardVideoAdId[i]);
        }

    }

    public  void  initGDTReward(){
        gdtRewardArrLen = Constants.gdtAd_RewardVideoId.length;
        mPcGDTRewardAd = new PcGDTRewardAd[gdtRewardArrLen];
        // Preloads only when isPreload is set and MS, MH and CSJ are all off, so the default flags
        // skip it.
        if(!isPreload || isMS|| isMh || isCSJ) return;

        for(int i = 0; i < gdtRewardArrLen; i++){
            mPcGDTRewardAd[i] = new PcGDTRewardAd();
            mPcGDTRewardAd[i].initGDTReward(Constants.gdtAd_RewardVideoId[i]);
        }

   }


    public  void  initMhReward(){
        mhRewardArrLen = Constants.mhAd_RewardVideoId.length;
        mMHRewardAd = new MHRewardAd[mhRewardArrLen];
        // With the default isMSPriority of true, this returns right after allocating and leaves
        // every MH slot null.
        if(!isPreload || isMSPriority || !isMh ) return;
        for(int i = 0; i < mhRewardArrLen; i++){
            mMHRewardAd[i] = new MHRewardAd();
            mMHRewardAd[i].initMhReward(Constants.mhAd_RewardVideoId[i]);
        }
    }


    public  void initMSReward(){
        msRewardArrLen = Constants.msAd_RewardVideoId.length;
        mPcMSRewardAd = new PcMSRewardAd[msRewardArrLen];
        // Preloads only when isPreload, isMS and isMSPriority are all true, which the default
        // flags satisfy.
        if(!isPreload || !isMS || !isMSPriority) return;
        for(int i = 0; i < msRewardArrLen; i++){
            mPcMSRewardAd[i] = new PcMSRewardAd();
            mPcMSRewardAd[i].initMSReward(Constants.msAd_RewardVideoId[i]);
        }
    }


    /**
     * 打开奖励视频。
     *
     * @param idx  当前视频的索引
     * @param adCallback 广告回调
     */
    public static void showReward(int idx , AdListener adCallback) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // Order is MS, MH, CSJ, GDT when isMSPriority is set, otherwise MH, MS, CSJ, GDT.
                // The first provider whose flag is true is used, with GDT as the fallback whatever
                // its state. With the default flags, all true, MS is shown.
                if(isMSPriority){
                    if(isMS){
                        showMSReward(idx, adCallback);
                    }else if(isMh){
                        showMHReward(idx , adCallback);
                    }else if(isCSJ){
                        showCSJReward(idx, adCallback);
                    }else{
                        showGDTReward(idx, adCallback);
                    }
                }else{
                    if(isMh){
                        showMHReward(idx , adCallback);
                    }else if(isMS){
                        showMSReward(idx, adCallback);
                    }else if(isCSJ){
                        showCSJReward(idx, adCallback);
                    }else{
                        showGDTReward(idx, adCallback);
                    }
                }
                // Shown on every call after dispatch, whichever provider was picked and even when
                // that provider reported an error.
                ToastUtil.showMsg(MainApp.appContext,"点击视频下方，有机会获得大额红包");
            }
        });

    }

    public static void showCSJReward(int idx, AdListener adListener) {
            // A zero length means initAdSdk has not set up CSJ yet. The error goes to
            // BaseReward.adCb, not to adListener.
            if (csjRewardArrLen <= 0) {
                BaseReward.adCallback(-1, R.string.reward_error);
                return;
            }
            // Callers must pass an idx of 0 or more; only indexes past the end are clamped to the
            // last slot, so with three ids an idx of 5 becomes 2.
            if (idx >= csjRewardArrLen) {// 检测索引是否正常
                idx = csjRewardArrLen - 1;
            }
            // 检测是否需要重新初始化
            if (mPcCsjRewardVideoAd[idx] == null) {
                // A slot made here gets no initReward call with an ad id, unlike a preloaded one;
                // only idx and the listener reach it.
                mPcCsjRewardVideoAd[idx] = new PcCsjRewardVideoAd();
            }
            mPcCsjRewardVideoAd[idx].showReward(idx, adListener);
    }


    /**
     * GDT 奖励广告
     *
     * @param idx
     * @param adListener
     */
    public static void showGDTReward(int idx, AdListener adListener) {
        // Same length guard, index clamp and lazy slot as showCSJReward, applied to the GDT
        // arrays.
        if (gdtRewardArrLen <= 0) {// 检测广告是否初始化
            BaseReward.adCallback(-1,R.string.reward_error);
            return;
        }
        if (idx >= gdtRewardArrLen) {// 检测索引是否正常
            idx = gdtRewardArrLen - 1;
        }
        // 检测是否需要重新初始化
        if (mPcGDTRewardAd[idx] == null) {
            mPcGDTRewardAd[idx] = new PcGDTRewardAd();
        }
        mPcGDTRewardAd[idx].showGdtReward(idx,adListener);
    }


    /**
     * 迈耀显示奖励
     *
     * @param idx
     * @param adListener
     */
    public static void showMHReward(int idx, AdListener adListener) {
        // Same guard and clamp for MH; with default flags every MH slot starts null, so the first
        // show creates it here.
        if (mhRewardArrLen <= 0) {// 检测广告是否初始化
            BaseReward.adCallback(-1,R.string.reward_error);
            return;
        }
        if (idx >= mhRewardArrLen) {// 检测索引是否正常
            idx = mhRewardArrLen - 1;
        }
        // 检测是否需要重新初始化
        if (mMHRewardAd[idx] == null) {
            mMHRewardAd[idx] = new MHRewardAd();
        }
        mMHRewardAd[idx].showReward(idx, adListener);
    }

    /**
     * 萌数显示奖励
     *
     * @param idx
     * @param adListener
     */
    public static void showMSReward(int idx, AdListener adListener ) {
        // With default flags, initMSReward has usually filled these slots already; this guard
        // covers the case where it has not run yet.
        if (msRewardArrLen <= 0) {
            BaseReward.adCallback(-1, R.string.reward_error);
            return;
        }

        if (idx >= msRewardArrLen) {// 检测索引是否正常
            idx = msRewardArrLen - 1;
        }
        // 检测是否需要重新初始化
        if ( mPcMSRewardAd[idx] == null) {
            mPcMSRewardAd[idx] = new PcMSRewardAd();
        }
        mPcMSRewardAd[idx].showReward(idx, adListener);

    }



    // ------------------------------------------------全屏视频--------------------------------
    /**
     * 初始化全屏视频
     */
    private static void initFullVideo() {
        TTFullVideoAd.initFullVideoAd();
    }

    /**
     * 展示全屏视频广告
     */
    public static void showFullVideo(final AdListener cb) {
        // Posted so the full-screen video is shown on the main thread; cb is passed straight to
        // TTFullVideoAd.
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                TTFullVideoAd.ShowFullVideoAd(cb);
            }
        });
    }

    // ================================================ 信息流广告 ===============================
    /**
     * 初始化 信息流广告
     */
    public static void initNativeExpressAd(){
        // One shared TTADNative is created lazily and reused by the load, show and close calls, so
        // any of them may come first.
        if(ttNativeAd == null){
            ttNativeAd = new TTADNative();
        }
        ttNativeAd.loadExpressAd(new AdListener() {
            @Override
            public void adCallback(String result) {
                Log.e(  "HttpApi    " , "initNativeExpressAd==" + result );
            }
        });


    }
    public static void showNativeExpressAd( AdListener cb){
        if(ttNativeAd == null){
            ttNativeAd = new TTADNative();
        }
        ttNativeAd.ShowNative(cb);
    }
    public static void closeNativeExpress(AdListener cb){
        if(ttNativeAd == null){
            ttNativeAd = new TTADNative();
        }
         ttNativeAd.closeNative();
    }

    // ------------------------------ 开屏广告
    /**
     * 设置 开屏广告 暂停时间
     */
    public static void setPauseTime() {
        // Each call restarts the wait that setShowSplashAd measures.
        startSplashAdTime = DateUtil.getTimeMillisDouble();
    }

    /**
     * 达到延时后显示 开屏广告
     */
    public static void setShowSplashAd() {
        if (!isSplashAd) return;
        double nowTime = DateUtil.getTimeMillisDouble();
        Log.e("MainActivity", "setShowSplashAd   : " + (nowTime - startSplashAdTime));
        // Example: with startSplashAdTime at 1,000 ms and now at 9,000 ms, the gap is 8,000, below
        // 10,000, so nothing is shown; at 12,000 ms the splash is shown. startSplashAdTime is not
        // reset here.
        if (nowTime - startSplashAdTime < showSplashAdDelay * 1000) return;// 未达到显示时间直接返回

        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked inside the posted Runnable, so it sees the activity that is current when
                // the Runnable runs, not when setShowSplashAd was called.
                if( !BaseActivity.getCurrentActivity().isFinishing()){
                    new SplashAdActivity(BaseActivity.getCurrentActivity()).showFullSplash();
                }

            }
        });
    }

    // ======================================= banner广告(横幅广告)
    public static void initBannerAd(){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // A fresh PCTTExpressBannerAd is made on each call here and in show and hide; this
                // class keeps no reference to one.
                PCTTExpressBannerAd banner = new PCTTExpressBannerAd();
                banner.initTTSDKConfig(MainApp.appContext);
            }
        });
    }
    public static void showBannerAd(final int bannerWidth, final int bannerHeight){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {

                PCTTExpressBannerAd banner = new PCTTExpressBannerAd();
                banner.showTTBannerAd(MainApp.appContext , bannerWidth, bannerHeight);
            }
        });
    }
    public static void hideBannerAd(){
        // Unlike init and show, this runs on the calling thread instead of being posted to
        // m_Handler.
        PCTTExpressBannerAd banner = new PCTTExpressBannerAd();
        banner.hideBanner();

    }

    //=========================================  插屏广告

    public static void initInteractionAd(){
         m_Handler.post(new Runnable() {
             @Override
             public void run() {
                 // The TT interstitial is used when Constants.ttAd_interstitialId is non-empty,
                 // otherwise GDT. showInteractionAd applies the same test, so both pick the same
                 // provider while the id is unchanged.
                 if (!TextUtils.isEmpty(Constants.ttAd_interstitialId)) {
                     new PcTTInteractionAd().initInteractionAd(MainApp.appContext);
                 } else {
                     new PcGDTInterstitialAD().initInteractionAd(MainApp.appContext);
                 }
             }
         });

    }

    public static void showInteractionAd(final int expressViewWidth,final int expressViewHeight){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(Constants.ttAd_interstitialId)) {
                    new PcTTInteractionAd().showInteractionAd(expressViewWidth, expressViewHeight);
                } else {
                    new PcGDTInterstitialAD().showInteractionAd();
                }
            }
        });

    }
}
