// Stand-in for Sketch's download request (me.xiaopan.sketch): commit() starts the download and reports to
// the listener on the main thread.
package me.xiaopan.sketch.request;

import android.net.Uri;

import java.io.File;

import me.xiaopan.sketch.Sketch;

public class DownloadHelper {
    private final Sketch sketch;
    private final String uri;
    private final DownloadListener listener;

    public DownloadHelper(Sketch sketch, String uri, DownloadListener listener) {
        this.sketch = sketch;
        this.uri = uri;
        this.listener = listener;
    }

    /**
     * Returns nothing and never calls onCanceled here, while the library returns a request that
     * can be cancelled.
     */
    public void commit() {
        String scheme = uri == null ? null : Uri.parse(uri).getScheme();
        if (scheme == null || !(scheme.equals("http") || scheme.equals("https") || scheme.equals("file"))) {
            if (listener != null) listener.onError(ErrorCause.URI_INVALID);
            return;
        }
        if (listener != null) listener.onStarted();
        sketch.fetch(uri, null, new Sketch.Callback() {
            @Override
            public void onDone(File file) {
                if (listener == null) return;
                if (file == null) {
                    listener.onError(ErrorCause.DOWNLOAD_FAIL);
                } else {
                    listener.onCompleted(new DownloadResult(file));
                }
            }
        });
    }
}
