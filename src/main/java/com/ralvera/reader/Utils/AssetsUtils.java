/*
 * Reads an asset file whole into a string; getFileFromAssets3 is an alias for getTextFromAssets.
 */
package com.ralvera.reader.Utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AssetsUtils {

    /**
     * The text of an asset file, or null when it cannot be read.
     */
    public static String getTextFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads until read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded only once all are collected, so a UTF-8 character split across
            // two 4096-byte reads still decodes correctly.
            return out.toString("UTF-8");
        } catch (Exception e) {
            Loger.e("assets", "" + e);
            return null;
        }
    }

    public static String getFileFromAssets3(Context context, String fileName) {
        // Same result as getTextFromAssets, including null on failure.
        return getTextFromAssets(context, fileName);
    }
}
