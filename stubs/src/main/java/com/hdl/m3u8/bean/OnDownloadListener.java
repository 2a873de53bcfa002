// Stand-in for the M3U8 downloader's listener (com.hdl.m3u8). Called on the download thread.
package com.hdl.m3u8.bean;

public interface OnDownloadListener {
    void onDownloading(long itemFileSize, int totalTs, int curTs);

    void onSuccess();

    void onProgress(long currentDownloadSize);

    void onStart();

    void onError(Throwable errorMsg);
}
