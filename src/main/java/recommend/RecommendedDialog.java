/*
 * Shows a dialog without a title that lists recommended games, and refreshes the list from the
 * server. showDialog stores its ListView in a static field and then calls updateItem. updateItem
 * asks RecModel for data and, on the main thread, builds a new adapter over
 * RecommendedData.recDataArr. The view and adapter are static, so updateItem can be called again
 * from elsewhere, but only after showDialog has set recListView.
 */
package recommend;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.dorvenix.ddmk.R;
import com.dorvenix.http.IHttpCallback;
import com.dorvenix.utils.LogUtil;

import recommend.adapter.RecListAdapter;
import recommend.model.RecModel;

/**
 * 推荐游戏弹窗
 */
public class RecommendedDialog extends Dialog {
    public static ListView recListView;
    public static RecListAdapter recListAdapter;
    /**
     * Main-thread handler, so adapter changes happen on the UI thread whatever thread the HTTP
     * callback arrives on.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());

    public RecommendedDialog(Context context) {
        super(context);
    }

    public void showDialog() {
        // Must come before setContentView, because Android requires window features to be
        // requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_recommend);
        recListView = findViewById(R.id.recListView);
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        show();
        updateItem();
    }

    /**
     * 从服务器刷新列表，回到主线程后换上新的适配器
     */
    public static void updateItem() {
        RecModel.getRecData(new IHttpCallback() {
            @Override
            public void httpCallback(String data) {
                LogUtil.d("RecommendedDialog updateItem");
                m_Handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The data argument is unused; the adapter reads recDataArr as it stands
                        // when this runs.
                        recListAdapter = new RecListAdapter(recListView.getContext(), RecommendedData.recDataArr);
                        recListView.setAdapter(recListAdapter);
                    }
                });
            }
        });
    }
}
