/*
 * Version-update dialog whose texts come from the constructor and whose buttons report to one
 * listener set afterwards. The positive button passes its current label to the listener. The
 * setPositiveButton methods switch that label between download, downloading (disabled) and
 * install, so the listener can tell which step the user pressed. The negative button and a cancel
 * both call onNegative, and setProgressCount reveals and fills the progress row.
 */
package updateApk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvenix.ddmk.R;

/**
 * 版本更新弹框，cancelable 为 false 时是强制更新：没有取消按钮，也不能取消
 */
public class UpdateDialog extends Dialog {

    public interface OnNormalDialogClickListener {
        void onPositive(String s);

        void onNegative();
    }

    /**
     * Null until setListener is called; clicks and cancels before then do nothing.
     */
    private OnNormalDialogClickListener listener;
    private final View progressLayout;
    private final ProgressBar progressBar;
    private final TextView tvProgress;
    private final Button btnPositive;

    public UpdateDialog(Context context, String title, String version, String des,
                        String positive, String negative, boolean cancelable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update);
        // With cancelable false the back key does not cancel the dialog, so the cancel listener
        // below is not triggered by it.
        setCancelable(cancelable);
        // Touching outside never closes the dialog, in either mode.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.tv_update_title)).setText(title);
        ((TextView) findViewById(R.id.tv_update_version)).setText(version);
        ((TextView) findViewById(R.id.tv_update_des)).setText(des);
        progressLayout = findViewById(R.id.ll_update_progress);
        progressBar = findViewById(R.id.pb_update);
        tvProgress = findViewById(R.id.tv_update_progress);
        btnPositive = findViewById(R.id.btn_update_positive);
        btnPositive.setText(positive);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Sends the live label, for example the install text after
                    // setPositiveButtonDownloadingFinish.
                    listener.onPositive(btnPositive.getText().toString());
                }
            }
        });
        Button btnNegative = findViewById(R.id.btn_update_negative);
        btnNegative.setText(negative);
        // Hidden in forced mode, which leaves only the positive button.
        btnNegative.setVisibility(cancelable ? View.VISIBLE : View.GONE);
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNegative();
                }
            }
        });
        // 返回键取消等同于“以后再说”
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onNegative();
                }
            }
        });
    }

    public void setListener(OnNormalDialogClickListener listener) {
        this.listener = listener;
    }

    /**
     * @param percent 下载进度 0~100
     */
    public void setProgressCount(String percent) {
        progressLayout.setVisibility(View.VISIBLE);
        // percent must be a decimal integer string such as "42", which shows as 42% and sets the
        // bar to 42; any other text throws NumberFormatException.
        progressBar.setProgress(Integer.parseInt(percent));
        tvProgress.setText(percent + "%");
    }

    public void setPositiveButtonDownloading() {
        btnPositive.setText(R.string.update_downloading);
        // Disabled, so taps while downloading do not reach the listener.
        btnPositive.setEnabled(false);
    }

    public void setPositiveButtonDownloadingFinish() {
        btnPositive.setText(R.string.click_install);
        // Re-enabled with the install label.
        btnPositive.setEnabled(true);
    }

    public void setPositiveButtonDownload() {
        btnPositive.setText(R.string.dialog_notify_positive);
        btnPositive.setEnabled(true);
    }
}
