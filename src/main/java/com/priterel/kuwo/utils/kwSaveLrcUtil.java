/*
 * Saves lyric text to a file in a cache directory and looks such files up by name. Both writing
 * and lookup choose the external cache when storage is mounted and FileUtils.hasStoragePermission
 * passes, otherwise the internal cache. Both refuse names whose canonical path leaves that
 * directory, as checked by isInsideDir.
 */
package com.priterel.kuwo.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class kwSaveLrcUtil {

    /**
     * Writes nothing if context is null or WRITE_EXTERNAL_STORAGE is not granted. The argument
     * order changes to (songName, lrc) when calling writeLrcFile.
     */
    public static void saveLrc(Context context, String lrc, String songName) {
        if (context == null)
            return;

        int hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        writeLrcFile(context, songName, lrc);

    }

    /**
     * 写入本地文件
     *
     * @param context
     * @param name    文件名称
     * @param info    内容
     */
    public static void writeLrcFile(Context context, String name, String info) {
        if (null == context)
            return;
        try {
            String path = null;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    && FileUtils.hasStoragePermission(context)) {//存在SDCard并有该权限
                Runtime.getRuntime().exec("chmod 777 " + context.getExternalCacheDir());//777代表最大权限
                path = context.getExternalCacheDir().getPath();
            }
            if (null == path) {//不存在SDCard，没权限，就到内存文件夹内
                path = context.getCacheDir().getPath();
            }
            if (null == context || null == path)
                return;
            File lrcFile = new File(path + File.separator + name);
            // Rejects names such as "../a.lrc" that resolve outside the chosen cache directory.
            if (!isInsideDir(new File(path), lrcFile))
                return;
            // FileOutputStream without append replaces any existing file of that name, and
            // getBytes uses the platform default charset. Any exception is printed and the write
            // is abandoned.
            FileOutputStream fout = new FileOutputStream(lrcFile);
            byte[] bytes = (info).getBytes();
            fout.write(bytes);
            fout.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 读取缓存文件
     *
     * @param context
     * @param fileName 文件名称
     */
    public static File getLrcCacheFile(Context context, String fileName) {
        // Returns null for a null context, missing permission, a null fileName, an escaping name
        // or any exception. Otherwise it returns the File even if it does not exist yet, so
        // callers must check exists().
        try {
            if (context == null)
                return null;

            int hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {

                return null;
            }
            if (null == fileName)
                return null;
            File cacheDir = null;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    && FileUtils.hasStoragePermission(context))
                cacheDir = context.getExternalCacheDir();
            // The chmod step runs only when the external cache directory was chosen.
            if (null == cacheDir)
                cacheDir = context.getCacheDir();
            else
                Runtime.getRuntime().exec("chmod 777 " + cacheDir);
            File file = new File(cacheDir, fileName);
            if (!isInsideDir(cacheDir, file))
                return null;
            if (file.exists()) {
                file.isFile();
            }
            return file;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The trailing separator
     * keeps a sibling such as "/data/cache2/x" from matching "/data/cache". For example,
     * "/data/cache/../x" canonicalises to "/data/x", which does not start with "/data/cache/", so
     * it fails.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }
}
