// Stand-in for the Luban image compressor (top.zibin.luban), in the list form the app calls: each picture is
// decoded at a reduced size (its long side at most 1280 px in the third gear), turned upright from its EXIF
// orientation and written as a JPEG into the app's cache; asList() emits the compressed files in order.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

public class Luban {
    public static final int THIRD_GEAR = 3;

    private final File cacheDir;
    private List<File> files = new ArrayList<>();

    private Luban(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static Luban get(Context context) {
        return new Luban(new File(context.getCacheDir(), "luban_disk_cache"));
    }

    public Luban load(List<File> files) {
        this.files = new ArrayList<>(files);
        return this;
    }

    /** Only the third gear is offered. */
    public Luban putGear(int gear) {
        // The gear argument is ignored here, so even FIRST_GEAR gives the third-gear result,
        // whereas Luban's putGear selects which compression mode is used.
        return this;
    }

    public Observable<List<File>> asList() {
        return Observable.fromCallable(new Callable<List<File>>() {
            @Override
            public List<File> call() throws Exception {
                List<File> out = new ArrayList<>();
                for (int i = 0; i < files.size(); i++) out.add(compress(files.get(i), i));
                return out;
            }
        });
    }

    private File compress(File source, int index) throws IOException {
        int maxSide = 1280;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw new IOException("not an image: " + source);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (opts.inSampleSize * 2) >= maxSide) opts.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), opts);
        if (bitmap == null) throw new IOException("cannot decode " + source);
        float scale = maxSide / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        if (scale < 1f) matrix.postScale(scale, scale);
        int degrees = rotation(source);
        if (degrees != 0) matrix.postRotate(degrees);
        if (!matrix.isIdentity()) {
            Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (turned != bitmap) bitmap.recycle();
            bitmap = turned;
        }
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) throw new IOException("cannot create " + cacheDir);
        File target = new File(cacheDir, System.currentTimeMillis() + "_" + index + ".jpg");
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
        } finally {
            bitmap.recycle();
        }
        return target;
    }

    private static int rotation(File file) {
        try {
            int o = new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            return o == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180 : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException e) {
            return 0;
        }
    }
}
