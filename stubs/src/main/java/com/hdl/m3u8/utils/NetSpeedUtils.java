// Stand-in for the M3U8 downloader's size formatter (com.hdl.m3u8).
package com.hdl.m3u8.utils;

import java.util.Locale;

public class NetSpeedUtils {
    private static final NetSpeedUtils INSTANCE = new NetSpeedUtils();

    public static NetSpeedUtils getInstance() {
        return INSTANCE;
    }

    /** A byte count for people: "512 B", "1.5 KB", "2.25 MB", "1.00 GB". */
    public String displayFileSize(long size) {
        if (size < 1024) return size + " B";
        if (size < 1024 * 1024) return String.format(Locale.US, "%.1f KB", size / 1024.0);
        if (size < 1024L * 1024 * 1024) return String.format(Locale.US, "%.2f MB", size / (1024.0 * 1024));
        return String.format(Locale.US, "%.2f GB", size / (1024.0 * 1024 * 1024));
    }
}
