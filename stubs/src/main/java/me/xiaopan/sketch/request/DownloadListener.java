// Stand-in for Sketch's download listener (me.xiaopan.sketch).
package me.xiaopan.sketch.request;

public interface DownloadListener {
    void onStarted();

    void onCompleted(DownloadResult result);

    void onError(ErrorCause cause);

    void onCanceled(CancelCause cause);
}
