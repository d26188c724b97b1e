/*
 * Static helpers for path strings and files: splitting names, replacing illegal file-name
 * characters, listing directory entries by wildcard, suffix or regex, copying, moving, deleting
 * trees, reading and writing whole files, and measuring free space. The wildcard listing compiles
 * a regex for findFilesByPattern, moveFile falls back on copyFile and deleteRecursively, and the
 * string read/write methods wrap readBytes and writeBytes. Failure comes back as null, false,
 * empty or -1 rather than an exception.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KuwoLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileHelper {

	public static boolean initialized;

	/**
	 * Cuts at the last dot, so "a/b.mp3" gives "a/b"; a path with no dot yields "" rather than the
	 * path itself.
	 */
	public static String getNameWithoutExtension(String path) {
		if (TextUtils.isEmpty(path)) return "";
		int index = path.lastIndexOf(".");
		String fileName = "";
		if (index != -1) fileName = path.substring(0, index);
		return fileName;
	}

	public static String getExtension(String path) {
		if (TextUtils.isEmpty(path)) return "";
		int index = path.lastIndexOf(".");
		if (index == -1) return "";
		String ext = path.substring(index + 1, path.length());
		if (TextUtils.isEmpty(ext)) return "";
		return ext;
	}

	/**
	 * 获取文件所在的父级目录路径
	 */
	public static String getParentPath(String path) {
		int index = -1;
		// A null path leaves index at -1, so null or a path without a separator gives "".
		if (path != null) index = path.lastIndexOf(File.separator);
		return index != -1 ? path.substring(0, index) : "";
	}

	public static String getBaseName(String path) {
		if (TextUtils.isEmpty(path)) return "";
		int index = path.lastIndexOf(File.separator);
		String fileName = "";
		// A separator at position 0 or at the end, or none at all, returns the whole path
		// unchanged, extension included; otherwise "/x/song.mp3" gives "song".
		if (index > 0 && index != path.length() - 1) {
			fileName = path.substring(index + 1, path.length());
			fileName = getNameWithoutExtension(fileName);
		} else {
			fileName = path;
		}
		return fileName;
	}

	/**
	 * 获取文件路径中的文件名 (含后缀名)
	 */
	public static String getFileName(String path) {
		if (TextUtils.isEmpty(path)) return "";
		int index = path.lastIndexOf(File.separator);
		String fileName = "";
		// Same split as getBaseName without removing the extension: "/x/song.mp3" gives
		// "song.mp3".
		if (index > 0 && index != path.length() - 1) {
			fileName = path.substring(index + 1, path.length());
		} else {
			fileName = path;
		}
		return fileName;
	}

	/**
	 * 处理文件名中非法字符
	 */
	public static String sanitizeFileName(String fileName) {
		if (fileName != null && fileName.length() > 0) {
			// Each listed punctuation mark, dot, slash, backslash, middle dot and whitespace
			// character becomes "_", so "a b.mp3" turns into "a_b_mp3"; null or empty input is
			// returned as is.
			String p = "[`\\\\~!@#\\$%\\^&\\*+=\\|\\{\\}:;\\,/\\.<>\\?\u00b7\\s]";
			Pattern pa = Pattern.compile(p);
			Matcher m = pa.matcher(fileName);
			String s1 = m.replaceAll("_").trim();
			return s1;
		}
		return fileName;
	}

	public static boolean exists2(String strPath) {
		if (TextUtils.isEmpty(strPath)) return false;
		File file = new File(strPath);
		return file.exists();
	}

	public static boolean deleteRecursively(String strFilePath) {

		// A missing or empty path counts as already deleted, so the caller gets true.
		if (TextUtils.isEmpty(strFilePath)) return true;
		File file = new File(strFilePath);

		if (!file.exists()) return true;

		if (file.isDirectory()) {

			String[] arr = file.list();
			if (arr == null) return false;

			for (String s : arr) {
				boolean flag = deleteRecursively(strFilePath + File.separator + s);
				// Stops at the first child that can't be removed, since the directory itself can't
				// be deleted while it still has entries.
				if (!flag) return false;
			}
		}

		return file.delete();
	}

	public static boolean makeDirectory(String s) {
		File file = new File(s);
		if (file.exists() && file.isDirectory()) return true;
		return file.mkdirs();
	}

	public static long getFileLength(String strPath) {
		if (TextUtils.isEmpty(strPath)) return 0;
		File file = new File(strPath);
		return file.length();
	}

	public static String readFileAsString(String strPath) {

		if (TextUtils.isEmpty(strPath)) return null;
		File file = new File(strPath);

		byte[] arrbyte = readBytes(file);
		if (arrbyte == null) return null;

		// Decodes with the platform default charset.
		String s = new String(arrbyte);

		return s;
	}

	public static boolean writeStringToFile(String strPath, String s) {

		if (TextUtils.isEmpty(strPath) || s == null) return false;
		try {
			return writeBytes(new File(strPath), s.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	public static File[] listFilesByWildcard(String directoryPath, String wildcard) {

		if (TextUtils.isEmpty(directoryPath) || TextUtils.isEmpty(wildcard)) return null;

		boolean inPattern = false;

		// Builds an anchored regex: '?' becomes '.', '*' becomes '.*', and each run of other
		// characters is quoted between \Q and \E, so "*.mp3" becomes ^.*\Q.mp3\E$.
		StringBuilder builder = new StringBuilder("^");

		for (int i = 0; i < wildcard.length(); i++) {

			char ch = wildcard.charAt(i);

			if (!inPattern) {

				if (ch == '?') {

					builder.append(".");
					continue;

				} else if (ch == '*') {
					builder.append(".*");
					continue;
				}

				inPattern = true;
				builder.append("\\Q").append(ch);
				continue;
			}

			if (ch != '?' && ch != '*') {

				builder.append(ch);
				continue;
			}

			builder.append("\\E");
			if (ch == '?') {
				builder.append('.');
			} else {
				builder.append(".*");
			}

			inPattern = false;
		}

		if (inPattern) {
			builder.append("\\E");
		}

		builder.append('$');

		File[] results = null;
		ArrayList<File> list = null;

		try {
			Pattern pattern = Pattern.compile(builder.toString());
			list = FileHelper.findFilesByPattern(new File(directoryPath), pattern);

		} catch (Exception e) {
			return results;
		}

		// No match and a failed listing both give null, not an empty array.
		if (list == null || list.size() == 0) return results;

		results = new File[list.size()];
		list.toArray(results);

		return results;
	}

	public static File[] listFilesWithSuffix(String path, final String[] suffixes) {
		File file = new File(path);
		if (!file.isDirectory()) return null;
		FilenameFilter filter = null;
		if (suffixes != null && suffixes.length > 0) filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				if (!TextUtils.isEmpty(name)) {
					for (String suffix : suffixes) {
						// Only the file name is lowercased, so a suffix such as ".MP3" with
						// upper-case letters matches nothing.
						if (name.toLowerCase().endsWith(suffix)) return true;
					}
				}
				return false;
			}
		};

		// With no suffixes the filter stays null and every entry is listed.
		File[] list = file.listFiles(filter);

		return list;
	}

	public static boolean copyFile(File src, File dest) {

		if (!src.exists()) return false;

		if (dest.exists()) dest.delete();

		boolean flag = true;
		byte[] b;
		try {
			b = new byte[1024];
		} catch (OutOfMemoryError e) {
			KuwoLog.logThrowable("FileUtils", e);
			return false;
		}
		int len;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			fis = new FileInputStream(src);
			fos = new FileOutputStream(dest);

			while ((len = fis.read(b)) != -1) {
				fos.write(b, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}

		}

		// A failed copy deletes the partly written destination.
		if (!flag) dest.delete();
		return flag;
	}

	public static boolean copyFile(String srcPath, String destPath) {
		return copyFile(new File(srcPath), new File(destPath));
	}

	public static long getDefaultAvailableSize() {
		long size = 0;

		StatFs fs;
		try {
			fs = new StatFs(PathUtil.rootPath);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}

		// Free space is available blocks times block size less the reserve, so 1000 blocks of 4096
		// bytes give 4,096,000 - 5,242,880 = -1,146,880; a negative result can come from low space
		// as well as from the -1 failure code.
		long blockSize = fs.getBlockSize();
		long freeBlocks = fs.getAvailableBlocks();
		// 预留 5MB
		size = freeBlocks * blockSize - 5 * 1024 * 1024;

		return size;
	}

	public static long getExternalAvailableSize() {
		String storageStatus = Environment.getExternalStorageState();
		long size = 0;

		if (Environment.MEDIA_MOUNTED.equals(storageStatus)) {
			File dir = Environment.getExternalStorageDirectory();
			StatFs fs;
			try {
				fs = new StatFs(dir.getPath());
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
			long blockSize = fs.getBlockSize();
			long freeBlocks = fs.getAvailableBlocks();
			size = freeBlocks * blockSize - 5 * 1024 * 1024;

		} else {
			size = -1;
		}

		return size;
	}

	public static long getCacheAvailableSize() {

		long size = 0;

		// Needs the application object from App to find the internal cache directory.
		Context context = App.getApplication();

		File fd = new File(context.getCacheDir().getAbsolutePath());

		StatFs fs;
		try {
			fs = new StatFs(fd.getPath());
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		long blockSize = fs.getBlockSize();

		long freeBlocks = fs.getAvailableBlocks();

		size = freeBlocks * blockSize - 5 * 1024 * 1024;

		return size;

	}

	public static File[] listFilesByRegex(String path, final String regex, final String exclude) {
		if (TextUtils.isEmpty(path) || TextUtils.isEmpty(regex)) return null;
		File file = new File(path);
		File[] list = null;
		if (file.isDirectory()) list = file.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String filename) {
				if (filename == null || "".equals(filename)) return false;
				try {
					// String.matches must match the whole name; a name matching exclude is
					// dropped, and an invalid regex is logged and rejects the file.
					if (filename.matches(regex)) {
						if (exclude == null || exclude.length() == 0) return true;
						return !filename.matches(exclude);
					}

				} catch (Exception e) {
					KuwoLog.logThrowable("FileUtils", e);
				}

				return false;
			}
		});
		return list;
	}

	/**
	 * Not recursive: a plain file is tested by its own name, and a directory contributes only
	 * direct children whose names match. Returns null for a null input, a non-matching file, a
	 * non-directory, or an empty or unreadable directory, and an empty list when there are
	 * children but none match.
	 */
	public static ArrayList<File> findFilesByPattern(File fp, Pattern pa) {
		if (fp == null) return null;

		ArrayList<File> list = null;

		if (fp.isFile()) {

			Matcher mh = pa.matcher(fp.getName());
			if (!mh.matches()) return list;

			list = new ArrayList<File>();
			list.add(fp);

			return list;
		}

		if (!fp.isDirectory()) return list;

		File[] files = fp.listFiles();

		if (files == null || files.length <= 0) return list;

		list = new ArrayList<File>();

		for (File f : files) {

			Matcher mh = pa.matcher(f.getName());
			if (!mh.matches()) continue;

			list.add(f);
		}

		return list;

	}

	public static boolean moveFile(String oldPath, String newPath, boolean force) {
		File f1 = new File(oldPath);
		if (!f1.exists()) return false;

		File f2 = new File(newPath);
		// Without force an existing target blocks the move; with force it is deleted first.
		if (f2.exists()) {
			if (!force) return false;
			f2.delete();
		}

		// If renameTo fails, for example across file systems, the data is copied and the source
		// removed; the result reflects only the copy.
		boolean flag = f1.renameTo(f2);

		if (!flag) {
			flag = copyFile(f1, f2);
			if (flag) {
				deleteRecursively(oldPath);
			}
		}

		return flag;
	}

	public static boolean writeBytes(File fp, byte[] datas) {

		try {
			// createNewFile only makes sure the file exists; FileOutputStream then truncates it,
			// so the write replaces old contents.
			fp.createNewFile();
			FileOutputStream fos = new FileOutputStream(fp);
			try {
				fos.write(datas);
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static byte[] readBytes(File fp) {
		if (!fp.exists()) return null;
		byte[] res = null;
		try {
			FileInputStream fi = new FileInputStream(fp);
			try {

				// The buffer is sized by available(), then filled until it is full or read returns
				// no bytes; any Throwable, OutOfMemoryError included, gives null.
				int len = fi.available();
				res = new byte[len];
				int off = 0, n;
				while (off < len && (n = fi.read(res, off, len - off)) > 0) off += n;

			} finally {
				fi.close();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}

		return res;
	}
}
