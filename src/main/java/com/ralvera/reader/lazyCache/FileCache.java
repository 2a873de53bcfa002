package com.ralvera.reader.lazyCache;

import android.content.Context;

import java.io.File;

/**
 * The folder the list pictures are kept in, one file per address.
 */
public class FileCache {
	public File cacheDir;

	public FileCache(Context context) {
		cacheDir = new File(context.getCacheDir(), "LazyList");
		if (!cacheDir.exists()) cacheDir.mkdirs();
	}

	public File getFile(String url) {
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	/**
	 * Deletes every kept picture; true when all are gone.
	 */
	public boolean clear() {
		File[] files = cacheDir.listFiles();
		if (files == null) return false;
		boolean all = true;
		for (File f : files) {
			all &= f.delete();
		}
		return all;
	}
}
