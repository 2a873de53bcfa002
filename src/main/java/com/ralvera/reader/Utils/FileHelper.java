/*
 * Gives the folder that downloaded update packages are saved to, creating it when needed.
 */
package com.ralvera.reader.Utils;

import android.os.Environment;

import java.io.File;

public class FileHelper {

    /**
     * Where downloaded update packages are kept.
     */
    public static String getDownloadApkCachePath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "Nur/apk");
        if (!dir.exists()) dir.mkdirs();
        // Ends with "/" so callers can append a file name directly.
        return dir.getAbsolutePath() + "/";
    }
}
