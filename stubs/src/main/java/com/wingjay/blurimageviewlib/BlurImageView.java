// Stand-in for BlurImageView (com.wingjay.blurimageviewlib): an ImageView that loads a picture from a URL
// (over the app's OkHttp client) and shows it blurred; the blur factor sets the strength.
package com.wingjay.blurimageviewlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Request;
import okhttp3.Response;

public class BlurImageView extends AppCompatImageView {
    private static final int SMALL_SIDE = 120;
    private int blurFactor = 8;
    private String url;

    public BlurImageView(Context context) {
        super(context);
    }

    public BlurImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Strength of the blur, 0 (none) to 100. */
    public void setBlurFactor(int factor) {
        blurFactor = Math.max(0, Math.min(100, factor));
    }

    public void setBlurImageByUrl(final String imageUrl) {
        url = imageUrl;
        if (imageUrl == null || imageUrl.isEmpty()) return;
        final Handler main = new Handler(Looper.getMainLooper());
        // The library loads through Picasso; this stub downloads on a new thread for each call
        // with the app's OkHttp client, keeps no cache and shows nothing on failure.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap blurred = load(imageUrl);
                if (blurred == null) return;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (imageUrl.equals(url)) setImageBitmap(blurred);
                    }
                });
            }
        }, "blur-image").start();
    }

    private Bitmap load(String imageUrl) {
        try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(new Request.Builder().url(imageUrl).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) return null;
            byte[] bytes = response.body().bytes();
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;
            while (Math.min(bounds.outWidth, bounds.outHeight) / (opts.inSampleSize * 2) >= SMALL_SIDE) opts.inSampleSize *= 2;
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
            return bitmap == null ? null : blur(bitmap, 1 + blurFactor * 12 / 100);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Three box-blur passes of the given radius (close to a Gaussian blur). */
    private static Bitmap blur(Bitmap source, int radius) {
        int w = source.getWidth(), h = source.getHeight();
        int[] a = new int[w * h];
        int[] b = new int[w * h];
        source.getPixels(a, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(a, b, w, h, radius, true);
            boxBlur(b, a, w, h, radius, false);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(a, 0, w, 0, 0, w, h);
        return out;
    }

    /** One box-blur pass along rows (horizontal) or columns, from src into dst. */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w, len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int sa = 0, sr = 0, sg = 0, sb = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = src[horizontal ? line * w + k : k * w + line];
                    sa += p >>> 24;
                    sr += (p >> 16) & 0xff;
                    sg += (p >> 8) & 0xff;
                    sb += p & 0xff;
                    n++;
                }
                dst[horizontal ? line * w + i : i * w + line] = (sa / n) << 24 | (sr / n) << 16 | (sg / n) << 8 | (sb / n);
            }
        }
    }
}
