/*
 * Downloads an update APK with OkHttp, checks and requests permission to install unknown apps, and
 * hands the file to the system installer. To set up a download, chain with, setApkUrl, setApkPath
 * and setCallBack, then call startDownload. Network reads run on OkHttp threads, and every
 * DownloadCallBack event except onStart is posted to the main thread. The latest started call is
 * kept in a static field, so cancleDownload stops the most recent download whatever instance
 * started it. The permission and install helpers are static and report through their own
 * callbacks.
 */
package updateApk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import updateApk.http.AbsFileProgressCallback;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载并安装更新包
 */
public class InstallUtils {

    private static final String TAG = "InstallUtils";
    /**
     * One client shared by all downloads, so its connection pool and threads are reused.
     */
    private static final OkHttpClient okHttpClient = new OkHttpClient();
    private static final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds only the most recently started call; starting another replaces it here.
     */
    private static Call mCall;

    private final Context context;
    private String apkUrl;
    private String apkPath;
    /**
     * Used without null checks, so it must be set before startDownload.
     */
    private DownloadCallBack callBack;

    public interface DownloadCallBack {
        void onStart();

        void onComplete(String path);

        void onLoading(long total, long current);

        void onFail(Exception e);

        /**
         * Also called when a canceled call later reaches success or failure.
         */
        void cancle();
    }

    public interface InstallPermissionCallBack {
        void onGranted();

        void onDenied();
    }

    public interface InstallCallBack {
        void onSuccess();

        void onFail(Exception e);
    }

    private InstallUtils(Context context) {
        this.context = context;
    }

    public static InstallUtils with(Context context) {
        return new InstallUtils(context);
    }

    public InstallUtils setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public InstallUtils setApkPath(String apkPath) {
        this.apkPath = apkPath;
        return this;
    }

    public InstallUtils setCallBack(DownloadCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public void startDownload() {
        Log.d(TAG, "startDownload " + apkUrl + " -> " + apkPath);
        // apkUrl and apkPath must already be set; Request.Builder.url throws for a null or
        // malformed URL.
        final Call call = okHttpClient.newCall(new Request.Builder().url(apkUrl).build());
        mCall = call;
        // 下载进度在 OkHttp 线程报出，转到主线程交给 DownloadCallBack；已取消的下载只报取消，不再安装
        final AbsFileProgressCallback progress = new AbsFileProgressCallback() {
            @Override
            public void onSuccess(final String path) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // isCanceled is read when the posted task runs, so a cancel that lands
                        // after the file was fully written still reports cancel, not complete.
                        if (call.isCanceled()) {
                            callBack.cancle();
                        } else {
                            callBack.onComplete(path);
                        }
                    }
                });
            }

            @Override
            public void onProgress(final long already, final long max, boolean isFail) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Reorders the values to (total, current) as DownloadCallBack declares
                        // them.
                        callBack.onLoading(max, already);
                    }
                });
            }

            @Override
            public void onFailed(final String error) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (call.isCanceled()) {
                            callBack.cancle();
                        } else {
                            callBack.onFail(new Exception(error));
                        }
                    }
                });
            }

            @Override
            public void onStart() {
                // Not posted: it runs on the thread that called startDownload, before the request
                // is enqueued.
                callBack.onStart();
            }

            @Override
            public void onCancle() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.cancle();
                    }
                });
            }
        };
        progress.onStart();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors and cancels before a response arrive here; a null message
                // becomes the text "null".
                progress.onFailed(String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response on every path, including the throw for a
                // non-2xx code.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("download failed, http code " + r.code());
                    }
                    final File file = new File(apkPath);
                    // Creates the update folder if needed, since FileOutputStream fails when the
                    // parent is missing.
                    file.getParentFile().mkdirs();
                    final long total = r.body().contentLength();
                    long sum = 0;
                    int lastPercent = -1;
                    byte[] buf = new byte[8192];
                    int len;
                    try (InputStream is = r.body().byteStream();
                         FileOutputStream fos = new FileOutputStream(file)) {
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            // 总长度未知时不报进度；进度百分比变化时才报
                            int percent = total > 0 ? (int) (sum * 100 / total) : -1;
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                progress.onProgress(sum, total, false);
                            }
                        }
                    }
                    // Runs only after both streams have closed, so the whole file is on disk by
                    // the time onComplete receives the path.
                    progress.onSuccess(file.getAbsolutePath());
                } catch (IOException e) {
                    // Covers non-2xx codes, stream errors and reads broken by a cancel; the posted
                    // task then chooses between cancel and fail.
                    progress.onFailed(String.valueOf(e.getMessage()));
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    public static void cancleDownload() {
        // Does nothing before any download has been started.
        if (mCall != null) {
            mCall.cancel();
        }
    }

    public static void checkInstallPermission(Activity activity, InstallPermissionCallBack callBack) {
        // Below API 26 installing unknown apps needs no per-app grant, so the result is reported
        // as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && !activity.getPackageManager().canRequestPackageInstalls()) {
            callBack.onDenied();
        } else {
            callBack.onGranted();
        }
    }

    /**
     * 打开“安装未知应用”设置页，用户回到 activity 时按权限状态回调
     */
    public static void openInstallPermissionSetting(final Activity activity, final InstallPermissionCallBack callBack) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            callBack.onGranted();
            return;
        }
        final Application app = activity.getApplication();
        // Waits for the given activity to resume after the settings screen, then removes itself,
        // so it reports once per call.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity a) {
                // Resumes of other activities are ignored.
                if (a != activity) {
                    return;
                }
                app.unregisterActivityLifecycleCallbacks(this);
                checkInstallPermission(activity, callBack);
            }

            @Override
            public void onActivityCreated(Activity a, Bundle b) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
            }
        });
        // Opens this app's own entry in the unknown-sources settings.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    public static void installAPK(Activity activity, String path, InstallCallBack callBack) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                // A missing file reaches onFail through the catch below.
                throw new FileNotFoundException(path);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri apkUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                apkUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".TTFileProvider", file);
                // Lets the installer read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                apkUri = Uri.fromFile(file);
            }
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            activity.startActivity(intent);
            // Success here means the installer screen was started, not that the app was installed.
            callBack.onSuccess();
        } catch (Exception e) {
            Log.e(TAG, "installAPK fail", e);
            // Also receives ActivityNotFoundException and FileProvider errors.
            callBack.onFail(e);
        }
    }
}
