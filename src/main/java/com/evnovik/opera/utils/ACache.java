/*
 * Stores string or serialized values on disk, one file per key, inside an ACache folder under the
 * context's cache directory. get returns one shared instance per absolute folder path, so all
 * callers using the same cache directory share one object, and its synchronized methods serialize
 * reads, writes and clear within the process. Writes overwrite the key's file. Reads return null
 * when the file is absent or reading fails. I/O errors are only printed, never thrown.
 */
package com.evnovik.opera.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 轻量缓存：每个 key 一个文件，存放在应用缓存目录下的 ACache 文件夹
 */
public class ACache {

    /**
     * Keyed by absolute folder path and guarded by synchronizing on the map itself in get.
     */
    private static final Map<String, ACache> mInstanceMap = new HashMap<String, ACache>();

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public static ACache get(Context ctx) {
        File dir = new File(ctx.getCacheDir(), "ACache");
        synchronized (mInstanceMap) {
            ACache cache = mInstanceMap.get(dir.getAbsolutePath());
            if (cache == null) {
                cache = new ACache(dir);
                mInstanceMap.put(dir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }

    /**
     * The file name is the decimal String.hashCode of the key, so the same key always maps to the
     * same file; the folder is recreated here in case it was removed after construction.
     */
    private File newFile(String key) {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    public synchronized void put(String key, String value) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(newFile(key));
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    public synchronized String getAsString(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the file length, and the loop repeats because one read call
            // may return fewer bytes; on an early end of stream only the bytes actually read are
            // decoded.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    public synchronized void put(String key, Serializable value) {
        ObjectOutputStream out = null;
        try {
            // A value whose static type is String goes through put(String, String) as raw UTF-8
            // instead, because overload resolution picks the more specific parameter.
            out = new ObjectOutputStream(new FileOutputStream(newFile(key)));
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    public synchronized Object getAsObject(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /** 清空全部缓存 */
    public synchronized void clear() {
        // Only direct entries are deleted; listFiles returns null when the folder is missing,
        // which leaves nothing to do.
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
