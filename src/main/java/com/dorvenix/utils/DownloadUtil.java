/*
 * Downloads a file over HTTP into a directory, then helps hand it to the system by installing an
 * APK, launching a package, or checking for a package or path. download is asynchronous through
 * the client, and it reports progress, success or failure from OkHttp's background thread rather
 * than the main thread. installApk joins directory and name the same way download does, so the
 * same saveDir and fileName locate the downloaded file.
 */
package com.dorvenix.utils;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.dorvenix.BaseActivity;
import com.dorvenix.ddmk.MainApp;
import com.dorvenix.inter.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;

    /**
     * Calls made through get share one OkHttpClient and its connection pool.
     */
    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    public DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * @param url      下载连接
     * @param saveDir  储存下载文件的目录
     * @param listener 下载监听
     */
    public void download(final String url, final String saveDir, final String fileName, final OnDownloadListener listener) {
        Log.e("downloadGame", "downloadApk url  " + url);
        Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once, and exactly one of onFailure or onResponse runs later on a
        // background thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 下载失败
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 储存下载文件的目录
                File dir = new File(saveDir);
                if (!dir.exists()) {
                    // The result of mkdirs is not checked; if the directory cannot be made,
                    // opening the file throws and the failure path runs.
                    dir.mkdirs();
                }
                File file = new File(dir, fileName);
                try {
                    is = response.body().byteStream();
                    // A non-2xx code becomes an IOException, so it reaches onDownloadFailed
                    // through the catch while finally still closes the body stream.
                    if (!response.isSuccessful()) {
                        throw new IOException("download failed, http code " + response.code());
                    }
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        // Each pass writes up to 2048 bytes; for example, after 1024 of 4096 bytes
                        // the progress is 1024/4096*100 = 25.
                        fos.write(buf, 0, len);
                        sum += len;
                        // Without a content length the progress stays 0 until the end.
                        int progress = total > 0 ? (int) (sum * 1.0f / total * 100) : 0;
                        // 下载中
                        listener.onDownloading(progress);
                    }
                    // Success is reported only after the whole stream has been read and flushed.
                    fos.flush();
                    // 下载完成
                    listener.onDownloadSuccess(file);
                } catch (Exception e) {
                    listener.onDownloadFailed(e);
                } finally {
                    // Each stream is closed in its own try, so a failure on one still closes the
                    // other.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * Scans every installed package for an exact name match, and a null or empty list gives false.
     */
    public boolean isAppInstalled(String packageName) {
        PackageManager pm = MainApp.appContext.getPackageManager();
        List<PackageInfo> packList = pm.getInstalledPackages(0);
        if (packList != null && !packList.isEmpty()) {
            for (int i = 0; i < packList.size(); i++) {
                PackageInfo info = packList.get(i);
                if (info.packageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    //激活应用
    public void activeApp(String packageName) {
        PackageManager packageManager = MainApp.appContext.getPackageManager();
        // The launch intent is null when the package is not installed or has no launcher entry,
        // and then nothing starts.
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            MainApp.appContext.startActivity(intent);
        }
    }

    /**
     * 安装apk
     */
    public static void installApk(String strPath, String fileName) { //安装apk.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri apkUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            apkUri = FileProvider.getUriForFile(MainApp.appContext, MainApp.appContext.getPackageName() + ".TTFileProvider", getApkFile(strPath, fileName));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            apkUri = Uri.fromFile(getApkFile(strPath, fileName));
        }
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        BaseActivity.getCurrentActivity().startActivity(intent);
    }

    /**
     * 获取apk文件
     */
    private static File getApkFile(String strPath, String apkName) {
        return new File(strPath, apkName);
    }


    /**
     * 判断文件是否存在
     */
    public boolean fileIsExists(String strFile) {
        Log.e("downloadGame", "downloadApk strFile  " + strFile);
        try {
            // A null path makes the File constructor throw, which becomes false, and an existing
            // directory also counts as true.
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }
}
