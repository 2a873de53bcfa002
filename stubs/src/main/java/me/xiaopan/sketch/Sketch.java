// Stand-in for the Sketch image library (me.xiaopan.sketch): downloads images into a disk cache (one file per
// URI under the app's cache folder) over the app's OkHttp client, and hands the cached file on.
package me.xiaopan.sketch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.xiaopan.sketch.request.DownloadHelper;
import me.xiaopan.sketch.request.DownloadListener;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class Sketch {
    private static volatile Sketch instance;
    private final Context context;
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Sketch(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Sketch with(Context context) {
        if (instance == null) {
            synchronized (Sketch.class) {
                if (instance == null) instance = new Sketch(context);
            }
        }
        return instance;
    }

    public DownloadHelper download(String uri, DownloadListener listener) {
        return new DownloadHelper(this, uri, listener);
    }

    /** Progress of a running download, reported on the main thread. */
    public interface ProgressListener {
        void onProgress(long done, long total);
    }

    /** The cache file of a URI (it exists once the download is complete). */
    public File cacheFile(String uri) {
        // This folder has no size limit or eviction, unlike the library's LRU disk cache.
        File dir = new File(context.getCacheDir(), "sketch");
        if (!dir.exists()) dir.mkdirs();
        return new File(dir, md5(uri));
    }

    /** Runs a download off the main thread; {@code done} gets the cached file, or null on failure. */
    public void fetch(final String uri, final ProgressListener progress, final Callback done) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File file = null;
                try {
                    file = fetchNow(uri, progress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final File result = file;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        done.onDone(result);
                    }
                });
            }
        });
    }

    public interface Callback {
        void onDone(File file);
    }

    private File fetchNow(String uri, final ProgressListener progress) throws IOException {
        File file = cacheFile(uri);
        if (file.exists() && file.length() > 0) return file;
        if (uri.startsWith("file://") || uri.startsWith("/")) {
            File local = new File(uri.startsWith("file://") ? uri.substring(7) : uri);
            return local.exists() ? local : null;
        }
        Request request = new Request.Builder().url(uri).build();
        // Downloads run on the app's OkHttp client here, while the library uses its own HTTP
        // stack, built on HttpURLConnection by default.
        try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) throw new IOException("HTTP " + response.code());
            final long total = body.contentLength();
            File tmp = new File(file.getPath() + ".tmp");
            long done = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[16 * 1024];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    if (progress != null) {
                        final long d = done;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progress.onProgress(d, total);
                            }
                        });
                    }
                }
            }
            if (!tmp.renameTo(file)) throw new IOException("cannot store " + file);
            return file;
        }
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(s.hashCode());
        }
    }
}
