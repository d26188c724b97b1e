package com.priterel.kuwo.glide;

import com.bumptech.glide.Glide;
import com.priterel.kuwo.activity.MyApplication;

import java.io.File;

/**
 * Size and clearing of Glide's image caches.
 */
public class GlideCatchUtil {
    public static GlideCatchUtil instance;

    public static synchronized GlideCatchUtil getInstance() {
        if (instance == null) {
            instance = new GlideCatchUtil();
        }
        return instance;
    }

    /**
     * Size of the disk cache in bytes, as text; "0" when it is empty.
     */
    public String getCacheSize() {
        return String.valueOf(getFolderSize(Glide.getPhotoCacheDir(MyApplication.getInstance())));
    }

    /**
     * Clears the memory cache at once (main thread) and the disk cache on a worker thread.
     */
    public void clearCache() {
        Glide.get(MyApplication.getInstance()).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(MyApplication.getInstance()).clearDiskCache();
            }
        }).start();
    }

    public long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }
}
