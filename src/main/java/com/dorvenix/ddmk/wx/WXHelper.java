/*
 * Holds the WeChat API handle and the pending login listener that WXEntryActivity reads. init must
 * run before startWechat, because startWechat sends through api.
 */
package com.dorvenix.ddmk.wx;

import android.util.Log;

import com.dorvenix.ddmk.MainApp;
import com.dorvenix.inter.IUserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录：注册 appId，发起授权；结果由 wxapi.WXEntryActivity 收到
 */
public class WXHelper {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static IWXAPI api;
    /**
     * 等待微信登录结果的回调
     */
    public static IUserInfo userInfo;

    public static void init() {
        api = WXAPIFactory.createWXAPI(MainApp.appContext, APP_ID, true);
        api.registerApp(APP_ID);
    }

    public static void startWechat(IUserInfo info) {
        // Stored before the request goes out so the callback activity can find it; a second call
        // replaces the earlier listener.
        userInfo = info;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "ddmk_wx_login";
        boolean sent = api.sendReq(req);
        Log.d("WXHelper", "startWechat sendReq " + sent);
    }
}
