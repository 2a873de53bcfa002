/*
 * Callbacks of DownloadUtil, all called on its download thread.
 */
package com.ralvera.reader.videoDown;

public interface OnDownloadListener {
    void onDownloadSuccess(DwInfo info);

    void onDownloadFailed(Exception e, DwInfo info);

    void onDownloading(DwInfo info);
}
