/*
 * Shows a full-screen dialog with a title and a close button, and loads the given url into the
 * X5WebView from the layout when showDialog runs.
 */
package com.dorvenix.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dorvenix.ddmk.R;
import com.dorvenix.x5Web.X5WebView;

/**
 * 带标题的网页弹窗
 */
public class WebDialog extends Dialog {
    private String url;
    private String title;

    public WebDialog(Context context, String url, String title) {
        super(context);
        this.url = url;
        this.title = title;
    }

    public void showDialog() {
        // This has to come before setContentView, as in RewardDialog, so showDialog can only be
        // called once.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_web);
        // The window size is set after setContentView so the dialog fills the screen instead of
        // wrapping its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((TextView) findViewById(R.id.titleText)).setText(title);
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        ((X5WebView) findViewById(R.id.webView)).loadUrl(url);
        show();
    }
}
