/*
 * Builds and manages update APK paths under <external files or cache>/update, with each file named
 * ddmk_<ver>.apk.
 */
package updateApk.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * 更新包文件：存放在应用的外部文件目录（不可用时为缓存目录）下的 update 文件夹
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    private static File getApkDir(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, hence the fallback
        // to the cache directory.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getCacheDir();
        }
        return new File(root, "update");
    }

    private static String getApkName(String ver) {
        return "ddmk_" + ver + ".apk";
    }

    public static String getApkDownloadPath(Context context, String ver) {
        // For ver "2.1" the path ends in update/ddmk_2.1.apk; the folder itself is not created
        // here.
        return new File(getApkDir(context), getApkName(ver)).getAbsolutePath();
    }

    /**
     * 文件存在且大于 minSize 字节
     */
    public static boolean isUpdateFileExist(String path, long minSize) {
        File file = new File(path);
        // The comparison is strictly greater-than, so a file exactly minSize bytes long counts as
        // absent.
        return file.exists() && file.length() > minSize;
    }

    /**
     * 删除下载目录里的旧版本安装包，以及 ver 版本没下载完的文件
     */
    public static void deleteDownOldFile(Context context, String ver) {
        File[] files = getApkDir(context).listFiles();
        // listFiles returns null when the folder does not exist or cannot be read.
        if (files == null) {
            return;
        }
        for (File file : files) {
            Log.d(TAG, "deleteDownOldFile " + file.getName() + " (ver " + ver + ")");
            // Every entry is deleted; ver appears only in the log, and a failed delete is ignored.
            file.delete();
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Returns false for directories and missing paths without trying to delete.
        return file.isFile() && file.delete();
    }
}
