package com.dorvenix.data;

/** The logged-in user, filled by the WeChat login (HttpApi.wxLogin) and the OAID library. */
public class LoginData {
    public static String oaid = "";
    public static String openid = "";
    public static String nickName = "";
    public static String headImgUrl = "";
    public static int uid = 0;
}
