/*
 * Receives WeChat's reply intents and passes them to WXHelper.api. On a successful auth response
 * it trades the code for user info through HttpApi.wxLogin. The activity finishes after every
 * response, whether or not a login request was sent.
 */
package com.dorvenix.ddmk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dorvenix.ddmk.wx.WXHelper;
import com.dorvenix.http.HttpApi;
import com.dorvenix.http.IHttpCallback;
import com.dorvenix.inter.IUserInfo;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调页：拿到授权 code 后到服务器登录，再把结果交给等待中的 IUserInfo
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on WXHelper.init having run; api is read here with no null check.
        WXHelper.api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates the stored intent so a later getIntent returns the newest reply, not the one
        // that started the activity.
        setIntent(intent);
        WXHelper.api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d(TAG, "onResp errCode " + baseResp.errCode);
        // Only auth responses carry a code; any other response type gives null and skips the login
        // request.
        String code = baseResp instanceof SendAuth.Resp ? ((SendAuth.Resp) baseResp).code : null;
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK && !TextUtils.isEmpty(code)) {
            // Captured now, so the reply goes to the listener waiting at this moment even if
            // startWechat later replaces it.
            final IUserInfo userInfo = WXHelper.userInfo;
            HttpApi.getInstance().wxLogin(code, new IHttpCallback() {
                @Override
                public void httpCallback(String data) {
                    // Runs on OkHttp's thread and receives the whole reply body, including replies
                    // whose code is not 0.
                    if (userInfo != null) {
                        userInfo.getUserInfo(data);
                    }
                }
            });
        }
        // Finishes right away without waiting for the server reply; the listener captured above
        // still receives it.
        finish();
    }
}
