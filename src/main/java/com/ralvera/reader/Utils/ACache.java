/*
 * Stores each value in its own file under the app cache's ACache folder, with an expiry time
 * written in front of the serialized object. get hands out one shared instance per folder path.
 * put serializes through write, and the getters deserialize through read, which drops and deletes
 * expired entries. write and read are synchronized on the instance, so they do not interleave
 * within one cache.
 */
package com.ralvera.reader.Utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A small file cache: strings and serializable objects under a key, each optionally with a
 * lifetime in seconds after which it reads as absent.
 */
public class ACache {
    /**
     * One instance per absolute folder path; get is synchronized on the class, so two threads
     * cannot create two instances for one folder.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<>();
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        if (!dir.exists()) dir.mkdirs();
    }

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        ACache cache = INSTANCES.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            INSTANCES.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    /**
     * saveTime is in seconds; zero or a negative value stores the entry with no expiry.
     */
    public void put(String key, String value, int saveTime) {
        write(key, value, saveTime);
    }

    public void put(String key, Serializable value) {
        write(key, value, -1);
    }

    public String getAsString(String key) {
        Object o = read(key);
        // A stored value that is not a String, or that is missing or expired, gives null.
        return o instanceof String ? (String) o : null;
    }

    public Object getAsObject(String key) {
        return read(key);
    }

    /**
     * The file is named by the key's hashCode in decimal, so keys with equal hash codes share one
     * file.
     */
    private File file(String key) {
        return new File(dir, String.valueOf(key.hashCode()));
    }

    private synchronized void write(String key, Serializable value, int saveTime) {
        // For example, saveTime 60 at now = t ms gives a deadline of t + 60000; the 1000L keeps
        // the product in long. -1 marks an entry that never expires.
        long deadline = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : -1;
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            // The order of what is written, the long and then the object, is what read expects.
            out.writeLong(deadline);
            out.writeObject(value);
        } catch (Exception e) {
            // Write failures are only logged; the caller is not told.
            Loger.e("ACache", "" + e);
        }
    }

    private synchronized Object read(String key) {
        File f = file(key);
        if (!f.exists()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            long deadline = in.readLong();
            // An expired entry is closed before its file is deleted, then reported as absent.
            if (deadline > 0 && System.currentTimeMillis() > deadline) {
                in.close();
                f.delete();
                return null;
            }
            return in.readObject();
        } catch (Exception e) {
            Loger.e("ACache", "" + e);
            return null;
        }
    }
}
