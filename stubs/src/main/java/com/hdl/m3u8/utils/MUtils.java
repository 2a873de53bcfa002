// Stand-in for the M3U8 downloader's file helpers (com.hdl.m3u8).
package com.hdl.m3u8.utils;

import java.io.File;

public class MUtils {
    /** Deletes everything inside dir (the folder itself stays). */
    public static void clearDir(File dir) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) clearDir(child);
            child.delete();
        }
    }
}
