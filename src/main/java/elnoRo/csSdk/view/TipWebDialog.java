package elnoRo.csSdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dorvenix.ddmk.R;
import com.dorvenix.x5Web.X5WebView;

import elnoRo.csSdk.CSConst;

/**
 * 助手玩法与遇到的问题参考
 */
public class TipWebDialog extends Dialog {

    public TipWebDialog(Context context) {
        super(context);
    }

    public void showDialog() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tip_web);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        X5WebView webView = (X5WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(CSConst.base_url + CSConst.tipH5_url);
        show();
    }
}
