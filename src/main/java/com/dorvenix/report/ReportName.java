/*
 * Holds public string constants for event names; only the values matter at runtime, so a field can
 * be renamed, but editing a value changes the key itself.
 */
package com.dorvenix.report;

public class ReportName {
    //启动页
    public static final String app_onload = "app_onload";
    //激励广告
    public static final String watchVideo = "watchmotivideo";

    /**
     * 新激励广告
     */
    //请求
    public static final String newsRequest = "newsRequest";
    //出现
    public static final String newsShow = "newsShow";
    //没看完 点击
    public static final String newsClick = "newsClick";
    //关闭
    public static final String newsClose = "newsClose";
    //失败
    public static final String newsFail = "newsFail";
    //奖励返回
    public static final String newsReturn = "newsReturn";
    //登录
    public static final String login = "login";

    /**
     * From here on each value repeats its field name exactly, except gameTimes below.
     */
    public static final String showLogin = "showLogin";
    public static final String loginPass = "loginPass";
    /**
     * The value is all lowercase, unlike the field name, so search for "gametimes" when matching
     * events.
     */
    public static final String gameTimes = "gametimes";
    public static final String conversion = "conversion";

    public static final String lotterySign = "lotterySign";
    public static final String getAuthority = "getAuthority";
    public static final String showSplash = "showSplash";
    public static final String showSplashAd = "showSplashAd";
    public static final String showExcitation = "showExcitation";
    public static final String interstitialAd = "interstitialAd";
    public static final String active = "active";
    public static final String lottery = "lottery";

}
