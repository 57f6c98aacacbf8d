/*
 * Shows the page at the static url with the static titleStr as its heading in an X5WebView, so
 * callers set both fields before starting it. An empty url finishes the activity at once. The back
 * button closes the screen only after the page reports progress 100; until then it shows a wait
 * message.
 */
package com.dorvenix.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dorvenix.BaseActivity;
import com.dorvenix.ddmk.R;
import com.dorvenix.utils.ToastUtil;
import com.dorvenix.x5Web.X5WebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class WebActivity extends BaseActivity {
    public static String titleStr ="";
    public static String url = "";
    /**
     * Reset on every create and set true only when loading reaches 100, which gates the back
     * button.
     */
    private boolean isCanBack = false;
    private TextView titleText;
    private X5WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        isCanBack =false;
        titleText  = this.findViewById(R.id.titleText);
        titleText.setText(titleStr);
        this.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCanBack)
                   finish();
                else
                    ToastUtil.showMsg(BaseActivity.getCurrentActivity(),"正在加载中，稍等一会！");

            }
        });
        webView = this.findViewById(R.id.webView);
       // The check comes after the back-button listener is set, so an empty url simply finishes
       // without loading anything.
       if(TextUtils.isEmpty(url)){
           finish();
           return;
       }
       webView.getSettings().setJavaScriptEnabled(true);
       webView.setWebChromeClient(new WebChromeClient(){
           @Override
           public void onProgressChanged(WebView view, int newProgress) {
                Log.e("WebActivity ", "progress " + newProgress);
               Log.e("WebActivity ", "isCanBack " + isCanBack);
               // Only full progress unlocks the back button; a page that never reaches 100 keeps
               // the button showing the wait message.
               if (newProgress == 100) {
                   Log.e("WebActivity ", "progress " + newProgress);
                   isCanBack = true;
               }
           }
       });
       webView.loadUrl(url);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the web view after super.onDestroy releases its resources when the activity
        // ends.
        webView.destroy();
    }
    public static void openUrl(String url){
    }
}
