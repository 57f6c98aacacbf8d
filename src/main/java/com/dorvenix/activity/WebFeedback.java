/*
 * Opens a feedback web page in an X5WebView by POSTing the logged-in user's data from LoginData as
 * a form-encoded body, along with a fixed client version and the channel. JavaScript and DOM
 * storage are enabled, and a plain WebViewClient keeps navigation inside the view. The back key
 * steps back through the page history before closing the activity, while the on-screen back button
 * closes it at once.
 */
package com.dorvenix.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dorvenix.BaseActivity;
import com.dorvenix.Constants;
import com.dorvenix.data.LoginData;
import com.dorvenix.ddmk.R;
import com.dorvenix.x5Web.X5WebView;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebViewClient;

public class WebFeedback extends BaseActivity {
    public static String titleStr ="";
    public static String url = "";
    private TextView titleText;
    private X5WebView feedWebView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webfeed);
        titleText  = this.findViewById(R.id.titleText);
        feedWebView = this.findViewById(R.id.webView);

        titleText.setText("意见反馈");
        WebSettings webSettings = feedWebView.getSettings();
        webSettings .setJavaScriptEnabled(true);
        webSettings .setDomStorageEnabled(true);

        feedWebView.setWebViewClient(new WebViewClient());
        this.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              finish();
            }
        });
        String openId = LoginData.openid;
        String nickName = LoginData.nickName;
        String headImgUrl = LoginData.headImgUrl;
        // Packs the version and channel into one string with slashes; it is encoded as a whole, so
        // it arrives as a single field value.
        String customInfo = "version_name=2.3.6/channel="+Constants.channel;
        // Each value goes through Uri.encode, so characters such as & or = in a nickname or avatar
        // URL cannot split the form into extra fields.
        String postData =
                "nickname="+Uri.encode(nickName)+
                "&avatar="+Uri.encode(headImgUrl)+
                "&openid="+Uri.encode(openId)+
                "&clientVersion=2.3.6"+
                "&customInfo="+Uri.encode(customInfo);
       //Post请求
        feedWebView.postUrl("https://support.qq.com/products/YOUR_PRODUCT_ID",postData.getBytes());
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed in both cases: it goes back in the web history while any
        // remains, and only then finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (feedWebView.canGoBack()) {
                //返回上个页面
                feedWebView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is destroyed after super.onDestroy so it does not outlive the activity.
        feedWebView.destroy();
    }

}
