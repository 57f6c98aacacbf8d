/*
 * Hosts one page in a CustomWebView added to the layout container and connects it to a JsBridge.
 * After each page load the bridge script is injected. Prompt messages from the page are passed to
 * the bridge together with the PromptResultImpl that carries the answer back. The activity marks
 * itself as current on create and resume, and it releases the bridge on destroy.
 */
package elnoRo.csSdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.dorvenix.BaseActivity;
import com.dorvenix.ddmk.MainApp;
import com.dorvenix.ddmk.R;
import com.dorvenix.x5Web.CustomWebView;
import com.dorvenix.x5Web.PromptResultImpl;
import com.dorvenix.x5Web.interfaces.PromptResultCallback;
import com.dorvenix.x5Web.jsbridge.JsBridge;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import elnoRo.csSdk.CSConst;

/**
 * 分享页（个人中心），页面通过 JsBridge 调 closeShareWeb 关闭本页
 */
public class CustomWebViewActivity extends BaseActivity {
    /**
     * Static handle to the latest instance, set in onCreate.
     */
    public static Activity activity;
    private CustomWebView shareWebView;
    private JsBridge jsBridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_web);
        activity = this;
        setCurrentActivity(this);
        jsBridge = JsBridge.loadModule();
        FrameLayout container = findViewById(R.id.shareWebContainer);
        // Built with the application context rather than the activity.
        shareWebView = new CustomWebView(MainApp.appContext);
        container.addView(shareWebView);
        // 页面加载完成后注入JS
        shareWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Runs on every finished load, including later navigations, so each loaded page
                // gets the bridge script.
                jsBridge.injectJs(shareWebView);
                Log.e("CustomWebViewActivity", "onPageFinished ");
            }
        });
        // 设置结果回调
        shareWebView.setPromptResult(new PromptResultCallback() {

            @Override
            public void onResult(String jsonString, PromptResultImpl promptResult) {
                // The bridge handles the page's JSON message and answers through promptResult.
                jsBridge.callJsPrompt(jsonString, promptResult);
            }
        });
        shareWebView.loadUrl(CSConst.base_url + CSConst.homeH5_url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCurrentActivity(this);
        // Lets the web view resume its own work along with the activity.
        shareWebView.webOnResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (jsBridge != null)
            jsBridge.release();
    }
}
