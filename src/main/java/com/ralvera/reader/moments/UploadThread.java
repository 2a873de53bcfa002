/*
 * Runs off the main thread and turns each selected picture path into downscaled JPEG bytes,
 * skipping any picture that cannot be decoded. The remaining paths and bytes go to the UiHandler
 * as a pair of parallel lists in one PICTURES_READY message. imageFile writes such bytes to a
 * cache file named after the picture's random id, for the multipart upload.
 */
package com.ralvera.reader.moments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Reads the pictures chosen in SelectPictureActivity, scaled down to at most MAX_SIDE pixels a
 * side and packed as JPEG, and hands them to the screen's UiHandler, which adds and uploads them.
 */
public class UploadThread implements Runnable {
    static final int MAX_SIDE = 1000;
    private final MomentsActivity activity;

    public UploadThread(MomentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ArrayList<String> paths = new ArrayList<String>();
        ArrayList<byte[]> bytes = new ArrayList<byte[]>();
        for (String path : activity.selectedPictures) {
            byte[] image = scale(path);
            if (image != null) {
                paths.add(path);
                bytes.add(image);
            }
        }
        Message msg = activity.uiHandler.obtainMessage(UiHandler.PICTURES_READY, new Object[]{paths, bytes});
        activity.uiHandler.sendMessage(msg);
    }

    private static byte[] scale(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // Doubles the sample size until the longer side divided by it is at most MAX_SIDE. For
            // 4000x3000 the longer side goes 4000, 2000, 1000, so the sample is 4 and the bitmap
            // comes out at about 1000x750.
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Encoded as JPEG at quality 80; the bitmap is recycled once its bytes are taken.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            bitmap.recycle();
            return out.toByteArray();
        } catch (Exception e) {
            Log.e("UploadThread", e.toString());
            return null;
        }
    }

    /**
     * The image's bytes as a file in the cache, to be sent as the aps_image part.
     */
    static File imageFile(Context context, int randId, byte[] bytes) {
        // Each random id gets its own file, so uploads running side by side do not overwrite each
        // other's file.
        File file = new File(context.getCacheDir(), "moment_" + randId + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(bytes);
            out.close();
        } catch (Exception e) {
            Log.e("UploadThread", e.toString());
        }
        return file;
    }
}
