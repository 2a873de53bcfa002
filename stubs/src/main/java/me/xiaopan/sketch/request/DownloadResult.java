// Stand-in for Sketch's download result (me.xiaopan.sketch): the disk cache entry of the downloaded image.
package me.xiaopan.sketch.request;

import java.io.File;

public class DownloadResult {
    private final DiskCacheEntry entry;

    public DownloadResult(File file) {
        entry = new DiskCacheEntry(file);
    }

    public DiskCacheEntry getDiskCacheEntry() {
        return entry;
    }

    public static class DiskCacheEntry {
        private final File file;

        DiskCacheEntry(File file) {
            this.file = file;
        }

        public File getFile() {
            return file;
        }
    }
}
