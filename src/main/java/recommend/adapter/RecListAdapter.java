/*
 * Binds an array of recommendation JSON objects to list rows that show a title, description and
 * icon beside a download button, an open button and a progress area. Inflated views are reused
 * through a ViewHolder kept in each view's tag, and getItemView returns a position's holder only
 * while that row is on screen. A download click runs on the main looper via m_Handler, claims the
 * single download slot in RecommendedData, reports status through RecModel and starts
 * RecUtil.downloadGame. Its callbacks post back to the main looper and look the row up again by
 * position, so they update whichever view shows it or do nothing if it is off screen.
 */
package recommend.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvenix.ddmk.MainApp;
import com.dorvenix.ddmk.R;
import com.dorvenix.inter.OnDownloadListener;
import com.dorvenix.utils.LogUtil;
import com.dorvenix.utils.ToastUtil;
import com.bumptech.glide.Glide;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import recommend.RecUtil;
import recommend.RecommendedData;
import recommend.RecommendedDialog;
import recommend.model.RecModel;

public class RecListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Rows map one to one onto this array; getCount, getItem and getView all index it directly.
     */
    private JSONObject[] recData;
    /**
     * Handler on the main looper; the click work and each download callback's view changes are
     * posted here so they run on the UI thread.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());
    private String packageName;
    private String download;
    /**
     * Holder of the row most recently bound by getView; the download listener and its callbacks
     * never read it and look rows up by position instead.
     */
    private ViewHolder holder = null;
    private LayoutInflater mLayoutInflater;

    /**
     * Keeps the caller's array reference rather than a copy; reading recData.length in the log
     * throws NullPointerException if it is null.
     */
    public RecListAdapter(Context context, JSONObject[] mRecData) {
        mContext = context;
        recData = mRecData;
        mLayoutInflater = LayoutInflater.from(context);
        Log.e("downloadGame position=", "recData.length " + recData.length);
    }

    @Override
    public int getCount() {
        return recData.length;
    }

    @Override
    public Object getItem(int position) {
        return recData[position];
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so an id stays tied to an item only while the array order
        // stays the same.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A null convertView means no recycled row is available: inflate one, cache its child
        // views in a new ViewHolder and store that as the tag the else branch and getItemView read
        // back.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.layout_rec_item, null);
            holder = new ViewHolder();
            holder.iconImg = convertView.findViewById(R.id.iconImg);
            holder.fingerImg = convertView.findViewById(R.id.fingerImg);
            holder.btn_rec_dl = convertView.findViewById(R.id.btn_rec_dl);
            holder.btn_rec_play = convertView.findViewById(R.id.btn_rec_play);
            holder.btn_rec_load = convertView.findViewById(R.id.btn_rec_load);
            holder.pBar = convertView.findViewById(R.id.cardPBar);
            holder.tvTitle = convertView.findViewById(R.id.TV_listTitle_Id);
            holder.tvContext = convertView.findViewById(R.id.TV_listContext_Id);
            holder.proTxt = convertView.findViewById(R.id.textView7);
            convertView.setTag(holder);
            Log.e("downloadGame position=" + position, " convertView == null downloadApk packageName==" + packageName);
        } else {
            holder = (ViewHolder) convertView.getTag();
            Log.e("downloadGame position=" + position, " convertView downloadApk packageName==");
        }
        Log.e("downloadGame position=" + position, "这是第" + position + "项");
        final JSONObject rec = recData[position];

        try {

            // Every key read here, coin and img included, must be present with a matching type;
            // otherwise JSONException jumps to the catch and the rest of the row, listeners too,
            // keeps whatever the recycled view last held.
            rec.getInt("coin");
            String title = rec.getString("title");
            String des = rec.getString("des");
            final String download = rec.getString("download");
            rec.getString("img");
            // These final locals, not the same-named fields, are what the click listeners and
            // download callbacks capture.
            final String packageName = rec.getString("package");
            String iconUrl = rec.getString("icon");
            holder.tvTitle.setText(title);
            holder.tvContext.setText(des);

            //加载图片
            Glide.with(mContext)
                    .load(iconUrl)
                    .into(holder.iconImg);

            //是否安装
            boolean isInstalled = RecUtil.isAppInstalled(packageName);
            // The row of the running download shows its progress again when it scrolls back in.
            boolean isDownRow = RecommendedData.isDownloading && RecommendedData.downGameIndex == position;
            //未安装显示下载按钮
            holder.btn_rec_dl.setVisibility(isInstalled || isDownRow ?View.INVISIBLE:View.VISIBLE);
            //已安装[显示打开按钮]
            holder.btn_rec_play.setVisibility(isInstalled?View.VISIBLE:View.INVISIBLE);
            //进度条
            holder.btn_rec_load.setVisibility(isDownRow ? View.VISIBLE : View.INVISIBLE);


            //点击下载
            holder.btn_rec_dl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RecListAdapter.m_Handler.post(new Runnable() {
                        @Override
                        public void run() {

                            //是否正在下载
                            if (RecommendedData.isDownloading) {
                                ToastUtil.showMsg(MainApp.appContext,"正在下载其他游戏，请稍候再下载");
                                return;
                            }

                            RecommendedData.isDownloading = true;
                            //更新下载状态
                            RecModel.downloadGameStatus(packageName, 1);

                            // Recording the index lets getView restore the progress area for this
                            // row when its view is rebound after scrolling.
                            RecommendedData.downGameIndex = position;

                            // The row is found by position in the dialog's list view; null is
                            // returned when that position lies outside the visible range.
                            final ViewHolder holderTemp = RecListAdapter.this.getItemView(position, RecommendedDialog.recListView);
                            if (holderTemp ==null){
                                return;
                            }
                            holderTemp.btn_rec_dl.setVisibility(View.INVISIBLE);
                            holderTemp.btn_rec_load.setVisibility(View.VISIBLE);

                            LogUtil.d("downloadGame  btn_rec_dl position=="+position);

                            // Each callback posts its view work to m_Handler and re-finds the row
                            // by position, since the clicked view may by then be recycled for
                            // another item or scrolled away.
                            RecUtil.downloadGame(packageName, download, new OnDownloadListener() {
                                @Override
                                public void onDownloadSuccess(File file) {
                                    Log.e("downloadGame", "downloadApk btn_rec_dl onDownloadSuccess  ");
                                    // Cleared before posting, so another row can start a download
                                    // even before this row's buttons are reset.
                                    RecommendedData.isDownloading = false;

                                    RecListAdapter.m_Handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ViewHolder row = RecListAdapter.this.getItemView(position, RecommendedDialog.recListView);
                                            if (row == null) {
                                                return;
                                            }
                                            // Hides the progress area; after a rebind, getView
                                            // decides the buttons again from
                                            // RecUtil.isAppInstalled and the download flag.
                                            row.btn_rec_load.setVisibility(View.INVISIBLE);
                                            row.btn_rec_dl.setVisibility(View.VISIBLE);
                                            Log.e("downloadGame", "downloadApk holder.btn_rec_play.setVisibility(View.VISIBLE);");
                                        }
                                    });
                                }

                                @Override
                                public void onDownloading(final int progress) {
                                    Log.e("downloadGame", "downloadApk btn_rec_dl onDownloading  " + progress);
                                    RecListAdapter.m_Handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ViewHolder row = RecListAdapter.this.getItemView(position, RecommendedDialog.recListView);
                                            if (row == null) {
                                                return;
                                            }
                                            // The value is used as given: 42 sets the text to 42%
                                            // and the bar to 42 on the ProgressBar's own scale.
                                            row.proTxt.setText(progress + "%");
                                            row.pBar.setProgress(progress);
                                        }
                                    });
                                }

                                @Override
                                public void onDownloadFailed(Exception e) {
                                    // Failure frees the download slot and brings back the download
                                    // button so the user can try again.
                                    RecommendedData.isDownloading = false;
                                    Log.e("downloadGame", "downloadApk btn_rec_dl onDownloadFailed  ");
                                    RecListAdapter.m_Handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ViewHolder row = RecListAdapter.this.getItemView(position, RecommendedDialog.recListView);
                                            if (row == null) {
                                                return;
                                            }
                                            row.btn_rec_load.setVisibility(View.INVISIBLE);
                                            row.btn_rec_dl.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }

                            });
                        }
                    });
                }



            });

            //打开安装的游戏
            holder.btn_rec_play.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LogUtil.d("HttpApi  btn_rec_play");
                    // Opening an installed game goes through RecUtil.downloadGame with a null
                    // listener, so no progress or result reaches this row.
                    m_Handler.post(new Runnable() {
                        @Override
                        public void run() {
                            RecUtil.downloadGame(packageName, download, null);
                        }
                    });

                }
            });


        } catch (JSONException e) {
            // A malformed entry is only logged; the view is still returned so the list gets a view
            // for this position.
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * A ListView keeps child views only for visible rows, so the child index is the position minus
     * the first visible one; with rows 5 to 9 visible, position 7 gives child 2 and position 12
     * gives null.
     */
    public RecListAdapter.ViewHolder getItemView(int position, ListView listView) {

        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = listView.getLastVisiblePosition();

        if (position < firstListItemPosition || position > lastListItemPosition ) {
            return null;
        } else {
            final int childIndex = position - firstListItemPosition;
            final View rowView = listView.getChildAt(childIndex);
            // The cast relies on every row view carrying the ViewHolder tag set in getView.
            return (ViewHolder) rowView.getTag();
        }

    }

    /**
     * Caches a row's child views so a recycled view is rebound without repeating the findViewById
     * lookups.
     */
    private class ViewHolder {
        public TextView tvTitle;
        public TextView tvContext;
        public ImageView iconImg;
        public ImageView fingerImg;
        public RelativeLayout btn_rec_load;
        public ImageView btn_rec_dl;
        public ImageView btn_rec_play;
        public ProgressBar pBar;
        public TextView proTxt;
    }

}
