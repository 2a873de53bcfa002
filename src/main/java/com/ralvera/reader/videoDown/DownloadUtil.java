/*
 * The shared instance starts one thread per download. That thread makes the directory, fetches the
 * URL with OkHttp and streams the body into the file. It reports progress, success or failure to
 * the listener, always from the download thread.
 */
package com.ralvera.reader.videoDown;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

/**
 * Downloads one URL into saveDir/fileName on a background thread.
 */
public class DownloadUtil {

    private static DownloadUtil downloadUtil;

    /**
     * Created lazily; synchronized so threads racing on the first call still share one instance.
     */
    public static synchronized DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    public void download(final String url, final String saveDir, final String fileName, final DwInfo info, final OnDownloadListener listener) {
        new Thread(() -> {
            try {
                File dir = new File(saveDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The target is set before the request, so the listener knows the file even when
                // the download fails.
                info.file = new File(dir, fileName);
                Response response = OkHttpUtils.get().url(url).build().execute();
                try {
                    if (response == null || !response.isSuccessful()) {
                        throw new Exception("download failed: " + (response == null ? "no response" : response.code()));
                    }
                    try (InputStream is = response.body().byteStream();
                         FileOutputStream fos = new FileOutputStream(info.file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, n);
                            // Called once per chunk of up to 8192 bytes. DwInfo carries no byte
                            // count, so only the file itself shows progress.
                            listener.onDownloading(info);
                        }
                    }
                } finally {
                    // The body is closed whether or not the copy finished.
                    if (response != null && response.body() != null) {
                        response.body().close();
                    }
                }
                listener.onDownloadSuccess(info);
            } catch (Exception e) {
                // HTTP errors, I/O errors and a null body all end here.
                listener.onDownloadFailed(e, info);
            }
        }).start();
    }
}
