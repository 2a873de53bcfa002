/*
 * Loads list pictures into ImageViews off the main thread. DisplayImage first checks a shared
 * in-memory LRU cache. On a miss it submits a task to a four-thread pool, which tries the file
 * cache, downloads into it if needed, and posts the result back to the main thread. A per-view map
 * remembers the last address asked for each view, so a late result for a reused view is dropped.
 * The memory cache and the pool are static, so every ImageLoader instance shares them.
 */
package com.ralvera.reader.lazyCache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads list pictures in the background: from memory, else from the file cache, else from the
 * network (through the app's OkHttp client). A recycled ImageView shows only its latest address.
 */
public class ImageLoader {
	/** Pictures are scaled down until neither side is below this many pixels. */
	public int REQUIRED_SIZE = 150;

	/**
	 * Sized in bytes through sizeOf, with a budget of one eighth of the heap limit; a 256 MB limit
	 * gives 32 MB of bitmaps.
	 */
	private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService POOL = Executors.newFixedThreadPool(4);

	private final FileCache fileCache;
	/**
	 * Weak keys let a view that is no longer referenced elsewhere drop out of the map.
	 */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		fileCache = new FileCache(context);
	}

	/**
	 * Shows the picture at url in the view, the placeholder until then. While paused only a
	 * picture already in memory is shown.
	 */
	public void DisplayImage(final String url, final ImageView imageView, final int placeholder, boolean paused) {
		// Recorded before any early return, so a pending load for the view's previous address no
		// longer matches; a null address is stored as an empty string.
		imageViews.put(imageView, url == null ? "" : url);
		Bitmap bitmap = url == null ? null : MEMORY.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(placeholder);
		if (paused || url == null || url.isEmpty()) return;
		POOL.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = load(url);
				if (loaded != null) MEMORY.put(url, loaded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Checks that the view still wants this address, since it may have been
						// reused for another row meanwhile.
						if (loaded != null && url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String url) {
		File f = fileCache.getFile(url);
		Bitmap b = decode(f);
		if (b != null) return b;
		try (Response response = OkHttpUtils.getInstance().getOkHttpClient()
				.newCall(new Request.Builder().url(url).build()).execute()) {
			// The cache file is opened only after a successful reply, so a failed download writes
			// nothing and a later call tries again.
			if (!response.isSuccessful() || response.body() == null) return null;
			try (InputStream is = response.body().byteStream(); OutputStream os = new FileOutputStream(f)) {
				Utils.CopyStream(is, os);
			}
			return decode(f);
		} catch (Exception e) {
			return null;
		}
	}

	private Bitmap decode(File f) {
		if (!f.exists()) return null;
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			try (FileInputStream in = new FileInputStream(f)) {
				BitmapFactory.decodeStream(in, null, bounds);
			}
			int scale = 1;
			// Doubles the sample size while halving once more keeps both sides at or above
			// REQUIRED_SIZE. For 1200x800 at 150: 600x400 passes (scale 2), 300x200 passes (scale
			// 4), then 150x100 fails, so the result is 300x200.
			while (bounds.outWidth / scale / 2 >= REQUIRED_SIZE && bounds.outHeight / scale / 2 >= REQUIRED_SIZE) {
				scale *= 2;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			try (FileInputStream in = new FileInputStream(f)) {
				return BitmapFactory.decodeStream(in, null, options);
			}
		} catch (Exception e) {
			return null;
		}
	}
}
