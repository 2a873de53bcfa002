/*
 * File helpers: choosing a cache directory path, and copying one file to another with an option to
 * overwrite. copyfile reports the outcome as a Boolean and logs errors instead of throwing them.
 */
package com.ralvera.reader.Utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * The app's cache folder, on external storage when it is mounted.
     */
    public static String getDiskCacheDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        // getExternalCacheDir can return null even while storage is mounted, so the internal cache
        // is the fallback.
        if (dir == null) dir = context.getCacheDir();
        return dir.getPath();
    }

    /**
     * Copies from to to; an existing target is replaced only when rewrite is set.
     */
    public static Boolean copyfile(File from, File to, Boolean rewrite) {
        // A null source, a directory or an unreadable file gives false before anything is created.
        if (from == null || !from.isFile() || !from.canRead()) return false;
        // Missing parent folders of the target are created first.
        if (to.getParentFile() != null && !to.getParentFile().exists()) to.getParentFile().mkdirs();
        if (to.exists()) {
            // An existing target is deleted and rewritten only when rewrite is true; otherwise the
            // copy stops with false.
            if (!rewrite) return false;
            to.delete();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            Loger.e("copyfile", "" + e);
            // Any I/O error is logged and gives false; a partly written target can remain.
            return false;
        }
    }
}
