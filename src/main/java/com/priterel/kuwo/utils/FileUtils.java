/*
 * Static helpers for files on device storage: clearing directories, copying, MD5 hashing,
 * existence and permission checks, raw bitmap decoding and choosing a cache directory.
 * getDiskCacheDir ties several together. It tries the app folder on external storage through
 * getExternalFileDir only when storage is mounted and write permission is granted, and falls back
 * to the internal cache directory otherwise. Most failures are swallowed or printed, and callers
 * see them only as null or false results.
 */
package com.priterel.kuwo.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class FileUtils {
  /**
   * 递归删除文件夹中的文件
   */
  public static void deleteRecursively(File file) {
    try {
      if (!file.exists())
        return;
      // Recursion deletes only plain files, so directories, including the one passed in, stay in
      // place and end up empty. Any exception, such as listFiles returning null, silently stops
      // the walk.
      if (file.isDirectory()) {
        for (File file1 : file.listFiles()) {
          deleteRecursively(file1);
        }
      } else {
        file.delete();
      }
    } catch (Exception e) {
    }
  }

  /**
   * 清除特定目录文件
   */
  public static void clearDirectory(String filePath) {
    File file = new File(filePath);
    if (!file.isDirectory()) {
      return;
    }
    File[] files = file.listFiles();
    for (int i = 0; i < files.length; i++) {
      if (files[i].isDirectory())
        clearDirectory(files[i].getPath());
      else {
        // The first plain file whose path contains "hifi" ends the walk of this directory at once,
        // so files listed after it at the same level are kept.
        if (files[i].getPath().contains("hifi"))
          return;
        deleteRecursively(files[i]);
      }
    }
  }

  /**
   * 判断是否有sdcard读写权限
   */
  public static boolean hasStoragePermission(Context context) {
    int perm;
    // Checks the grant for the calling process or this app itself.
    perm = context
        .checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
    return perm == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * 复制文件
   */
  public static void copyFile(File s, File t) {
    FileInputStream fi = null;
    FileOutputStream fo = null;
    try {
      fi = new FileInputStream(s);
      fo = new FileOutputStream(t);
      byte[] buf = new byte[1024];
      int len;
      // Copies in 1024-byte chunks until read reports no more data. Errors are printed and may
      // leave a partial target file.
      while ((len = fi.read(buf)) > 0) {
        fo.write(buf, 0, len);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (null != fi) {
          fi.close();
        }
        if (null != fo) {
          fo.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }


  /**
   * 获取文件的MD5值
   */
  public static String getFileMd5(File file) {
    // Directories and missing paths give null, as does any read or digest error below.
    if (!file.isFile()) {
      return null;
    }
    MessageDigest digest = null;
    FileInputStream in = null;
    byte buffer[] = new byte[1024];
    int len;
    try {
      digest = MessageDigest.getInstance("MD5");
      in = new FileInputStream(file);
      while ((len = in.read(buffer, 0, 1024)) != -1) {
        digest.update(buffer, 0, len);
      }
      in.close();
    } catch (Exception e) {
      e.printStackTrace();
      if (in != null) {
        try {
          in.close();
        } catch (IOException ignored) {
        }
      }
      return null;
    }
    // Leading zero digits are kept, so the result is always 32 characters.
    BigInteger bigInt = new BigInteger(1, digest.digest());
    return String.format("%032x", bigInt);
  }

  /**
   * Gets the external storage path.
   *
   * @param context  the context
   * @return the external file dir
   */
  public static File getExternalFileDir(Context context) {
    File file = new File(Environment.getExternalStorageDirectory(), "Android");
    File file2 = new File(file, "data");
    File file3 = new File(file2, context.getPackageName());
    String savePath = "file";
    // /storage/sdcard/Android/data/packname/file/
    file3 = new File(file3, savePath);
    // The .nomedia marker is created only when this call creates the directory. If mkdirs fails,
    // null is returned so that getDiskCacheDir falls back.
    if (!file3.exists()) {
      if (file3.mkdirs()) {
        File noMedia = new File(file3, ".nomedia");
        try {
          noMedia.createNewFile();
        } catch (IOException e) {
        }
      } else {
        return null;
      }
    }
    return file3;
  }


  /**
   * 从 raw 资源解码 RGB_565 位图
   */
  public static Bitmap decodeRawBitmap(Context context, int rawResId) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    // RGB_565 stores two bytes per pixel with no alpha channel, half the memory of ARGB_8888.
    options.inPreferredConfig = Bitmap.Config.RGB_565;
    options.inPurgeable = true;
    options.inInputShareable = true;
    InputStream is = context.getResources().openRawResource(rawResId);
    // The raw stream is closed in every case, including when decoding throws.
    try {
      return BitmapFactory.decodeStream(is, null, options);
    } finally {
      try {
        is.close();
      } catch (IOException ignored) {
      }
    }
  }


  /**
   * 判断文件是否已经存在
   */
  public static boolean fileExists(String strFile) {
    // Any exception while checking is reported as false.
    try {
      File f = new File(strFile);
      if (!f.exists()) {
        return false;
      }
    } catch (Exception e) {
      return false;
    }
    return true;
  }


  /**
   * 返回缓存路径
   */
  public static File getDiskCacheDir(Context context) {
    File file = null;
    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      if (hasStoragePermission(context)) {
        file = getExternalFileDir(context);
      }
    }
    // Reached when storage isn't mounted, the permission is missing, or the external folder
    // couldn't be created.
    if (file == null) {
      file = context.getCacheDir();
    }
    return file;
  }

  /**
   * Result callback used by work such as UnzipTask; msg may be empty.
   */
  public interface FileUtilCallBack {
    void onResult(boolean isSucceed, String msg);
  }

}
