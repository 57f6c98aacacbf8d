package com.dorvenix;

/**
 * App-wide settings. The ad ids are placeholders to be replaced with the real ones; the server
 * address is a placeholder host that runs and tests point at the stand-in server.
 */
public class Constants {
    public static String channel = "test";
    public static boolean isReLoad = false;
    public static String serverUrl = "http://pcyx.app-host.example";

    //穿山甲
    public static String ttAd_appId = "YOUR_TT_APP_ID";
    public static String ttAd_SplashId = "YOUR_TT_SPLASH_ID";
    public static String[] ttAd_RewardVideoAdId = {"YOUR_TT_REWARD_ID_1", "YOUR_TT_REWARD_ID_2"};
    public static String ttAd_FullVideoId = "YOUR_TT_FULL_VIDEO_ID";
    public static String ttAd_NativeId = "YOUR_TT_NATIVE_ID";
    public static String ttAd_BannerId = "YOUR_TT_BANNER_ID";
    public static String ttAd_interstitialId = "YOUR_TT_INTERSTITIAL_ID";
    //广点通
    public static String gdtAd_appId = "YOUR_GDT_APP_ID";
    public static String[] gdtAd_RewardVideoId = {"YOUR_GDT_REWARD_ID_1", "YOUR_GDT_REWARD_ID_2"};
    public static String gdtAd_interstitialId = "YOUR_GDT_INTERSTITIAL_ID";
    //美数
    public static String msAd_appId = "YOUR_MS_APP_ID";
    public static String[] msAd_RewardVideoId = {"YOUR_MS_REWARD_ID_1", "YOUR_MS_REWARD_ID_2"};
    //麦汇
    public static String mhAd_appId = "YOUR_MH_APP_ID";
    public static String mhAd_SplashId = "YOUR_MH_SPLASH_ID";
    public static String[] mhAd_RewardVideoId = {"YOUR_MH_REWARD_ID_1", "YOUR_MH_REWARD_ID_2"};
    //友盟
    public static String UM_ID = "YOUR_UM_APP_KEY";
    public static String UmSecret = "YOUR_UM_SECRET";

    /** 游戏id，随每个请求发给服务器 */
    public static String gameid() {
        return "1001";
    }
}
