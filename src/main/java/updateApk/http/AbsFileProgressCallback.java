/*
 * Abstract callbacks for a file download's start, progress, success path, failure message and
 * cancellation.
 */
package updateApk.http;

/**
 *  文件下载进度
 */
public abstract class AbsFileProgressCallback {

    public abstract void onSuccess(String apkPath);

    public abstract void onProgress(long already, long max, boolean isFail);

    public abstract void onFailed(String error);

    public abstract void onStart();

    public abstract void onCancle();
}
