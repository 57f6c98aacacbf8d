package com.dorvenix.inter;

import java.io.File;

/** Progress and result of a file download. */
public interface OnDownloadListener {
    void onDownloadSuccess(File file);

    void onDownloading(int progress);

    void onDownloadFailed(Exception e);
}
