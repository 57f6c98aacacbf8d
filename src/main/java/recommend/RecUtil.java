/*
 * Checks, installs or downloads a recommended game's APK in the download folder of shared storage,
 * keyed by package name. downloadGame takes one of three paths. If the app is installed, it
 * reports status 2 and opens the app. If an APK file is already present, it installs that file.
 * Otherwise it downloads the file, reports the download to the server, then installs it. The
 * optional listener hears the outcome on every path except the installed one.
 */
package recommend;

import android.os.Environment;
import android.util.Log;

import com.dorvenix.ddmk.MainApp;
import com.dorvenix.http.HttpApi;
import com.dorvenix.inter.OnDownloadListener;
import com.dorvenix.utils.DownloadUtil;
import com.dorvenix.utils.ToastUtil;

import java.io.File;
import java.io.IOException;

import recommend.model.RecModel;

/**
 * 推荐游戏的安装检查与下载，做法同 CSStaticModule.downloadGame
 */
public class RecUtil {

    public static boolean isAppInstalled(String packageName) {
        return DownloadUtil.get().isAppInstalled(packageName);
    }

    /**
     * 已安装则打开；已下载则直接安装；否则下载后上报并安装。listener 可为 null
     */
    public static void downloadGame(final String packageName, final String url, final OnDownloadListener listener) {
        Log.e("downloadGame", "downloadApk start " + packageName);
        if (DownloadUtil.get().isAppInstalled(packageName)) {
            RecModel.downloadGameStatus(packageName, 2);                       // 2 已安装（HttpApi）
            DownloadUtil.get().activeApp(packageName);
            return;
        }
        // The path is <external storage>/download/<packageName>.apk.
        final String destFileDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "download" + File.separator;
        final String destFileName = packageName + ".apk";
        File file = new File(destFileDir, destFileName);
        // Rejects package names that would leave the folder: for "a/b" the file's canonical parent
        // is download/a, not download, so the listener gets an IOException and nothing is
        // downloaded.
        if (!isDirectChild(destFileDir, destFileName)) {
            Log.e("downloadGame", "invalid packageName");
            if (listener != null) listener.onDownloadFailed(new IOException("invalid packageName"));
            return;
        }
        // Any file already at that path counts as downloaded; it is installed and reported as
        // success with no new download and no server report.
        if (DownloadUtil.get().fileIsExists(destFileDir + destFileName)) {
            ToastUtil.showMsg(MainApp.appContext, "应用正在安装中，请稍候");
            DownloadUtil.installApk(destFileDir, destFileName);
            if (listener != null) listener.onDownloadSuccess(file);
            return;
        }
        ToastUtil.showMsg(MainApp.appContext, "应用正在下载中，请稍候");
        DownloadUtil.get().download(url, destFileDir, destFileName, new OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                // The server report is sent before installing, and only on this fresh-download
                // path.
                HttpApi.getInstance().downloadGame(packageName, url);
                DownloadUtil.installApk(destFileDir, destFileName);           // 下载完成之后自动安装
                if (listener != null) listener.onDownloadSuccess(file);
            }

            @Override
            public void onDownloading(int progress) {
                if (listener != null) listener.onDownloading(progress);
            }

            @Override
            public void onDownloadFailed(Exception e) {
                Log.e("downloadGame", "downloadApk onDownloadFailed");
                if (listener != null) listener.onDownloadFailed(e);
            }
        });
    }

    /**
     * Canonical forms resolve "." and ".." and symbolic links, so a name such as "../x" yields a
     * parent above dir and the check fails; an IOException while resolving also counts as not a
     * direct child.
     */
    private static boolean isDirectChild(String dir, String name) {
        try {
            File base = new File(dir).getCanonicalFile();
            return base.equals(new File(base, name).getCanonicalFile().getParentFile());
        } catch (IOException e) {
            return false;
        }
    }
}
