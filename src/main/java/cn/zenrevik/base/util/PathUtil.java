/*
 * Maps a type id to a folder under one root directory and creates the folder before returning its
 * path. setPackageName sets rootPath from the current storage state. getPath sets it from the
 * application's package name on first use, so callers need no setup step. getDir, getDirectory,
 * getPathByType and reportError all go through that same synchronized lookup.
 */
package cn.zenrevik.base.util;

import android.os.Environment;
import android.util.SparseArray;

import java.io.File;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KuwoLog;

/**
 * Directories of the SDK, looked up by type id. Every path ends with '/' and is created when it is
 * asked for. The root is the app's folder on external storage, or its files folder without one.
 */
public final class PathUtil {
    /**
     * Recomputed by every setPackageName call, so it holds the storage directory as of that call.
     */
    public static String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String rootPath;

    private static final SparseArray<String> DIRS = new SparseArray<String>();

    static {
        DIRS.put(2, "download/");
        DIRS.put(3, "temp/");
        DIRS.put(7, "song/");
        DIRS.put(10, "cache/");
        DIRS.put(11, "log/");
        DIRS.put(12, "servicelog/");
        DIRS.put(14, "tmp/");
        DIRS.put(21, "mv/");
    }

    private PathUtil() {
    }

    public static synchronized void setPackageName(String packageName) {
        externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        File root;
        // Mounted external storage gives Android/data plus the package name. Otherwise the root is
        // the app's files dir, or a path built under the data directory when App has no instance
        // yet.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = new File(externalRoot, "Android/data/" + packageName);
        } else if (App.getInstance() != null) {
            root = App.getApplication().getFilesDir();
        } else {
            root = new File(Environment.getDataDirectory(), "data/" + packageName + "/files");
        }
        rootPath = root.getAbsolutePath() + "/";
    }

    public static synchronized String getPath(int type) {
        if (rootPath == null) {
            setPackageName(App.getApplication().getPackageName());
        }
        String dir = DIRS.get(type);
        // An id missing from DIRS yields the root itself: getPath(5) returns rootPath, while
        // getPath(10) returns rootPath + "cache/".
        String path = dir == null ? rootPath : rootPath + dir;
        FileHelper.makeDirectory(path);
        return path;
    }

    public static String getDir(int type) {
        return getPath(type);
    }

    public static String getDirectory(int type) {
        return getPath(type);
    }

    public static String getPathByType(int type) {
        return getPath(type);
    }

    public static void reportError(int type) {
        KuwoLog.error("PathUtil", "error in files of " + getPath(type));
    }
}
