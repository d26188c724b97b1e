/*
 * Stores and reads text bodies as files in a urlcache folder under the app cache directory, one
 * file per URL, and judges freshness by the file's last-modified time. saveCache replaces any
 * earlier body for the same URL.
 */
package com.priterel.kuwo.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import okio.ByteString;

/**
 * Caches answer bodies in files keyed by URL. A read gives null when the file is missing or older
 * than the given expiry in milliseconds.
 */
public class UrlCache {

    public static File getCacheFile(Context context, String url) {
        File dir = new File(context.getCacheDir(), "urlcache");
        dir.mkdirs();
        // The file name is the lowercase hex MD5 of the URL's UTF-8 bytes. It is 32 characters
        // whatever the URL holds, and one URL always maps to the same file.
        return new File(dir, ByteString.encodeUtf8(url).md5().hex());
    }

    public static void saveCache(Context context, String json, String url) {
        try {
            FileOutputStream out = new FileOutputStream(getCacheFile(context, url));
            out.write(json.getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String readCache(Context context, String url, int expire) {
        File file = getCacheFile(context, url);
        // Example: with expire 60000, a file written 90 seconds ago gives 90000 > 60000, so the
        // result is null.
        if (!file.exists() || System.currentTimeMillis() - file.lastModified() > expire) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                read += in.read(bytes, read, bytes.length - read);
            }
            in.close();
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
