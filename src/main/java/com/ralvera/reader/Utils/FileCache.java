/*
 * Chooses and creates the folder for saved pictures when the object is constructed.
 */
package com.ralvera.reader.Utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The folder saved pictures go to.
 */
public class FileCache {
    private File cacheDir;

    public FileCache(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // With external storage mounted the folder is Nur inside the public Pictures
            // directory; otherwise it is pictures under the app's private files.
            cacheDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Nur");
        } else {
            cacheDir = new File(context.getFilesDir(), "pictures");
        }
        // Created up front so callers can write into getCacheDir() directly.
        if (!cacheDir.exists()) cacheDir.mkdirs();
    }

    public File getCacheDir() {
        return cacheDir;
    }
}
