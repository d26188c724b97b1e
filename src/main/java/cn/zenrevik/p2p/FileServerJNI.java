/*
 * Exposes native file-server and file encryption routines from the "p2p" library, which is loaded
 * once when the class initializes.
 */
package cn.zenrevik.p2p;

import cn.zenrevik.base.log.KuwoLog;

public class FileServerJNI {

	static {
		try {
			// An Exception thrown here is logged and rethrown wrapped in a RuntimeException, which
			// fails class initialization, so no native method of this class can then be used.
			System.loadLibrary("p2p");
		} catch (Exception e) {
			KuwoLog.logThrowable("FileServerJNI", e);
			throw new RuntimeException(e);
		}
	}

	public static native int init(int port);

	public static native String getUrl(String path);
	
	public static native String getFormat(String path);
	
	public static native long getRid(String path);
	
	/**
	 * The byte bounds here are long, while setFile takes int bounds.
	 */
	public static native boolean Encrypt(String dest_file, String src_file, long beg, long end, long rid, String format);
	
	public static native boolean Decrypt(String dest_file, String src_file);
	
	public static native void setFile(String path, String url, int encState, int beg, int end, String format);
	
	public static native void updateFile(String path, int encState);

	public static native void delFile(String path);
	
	public static native void linkFile(String dest_file, String src_file);

	public static native void setEncrypt(String path, int encState);
	
	public static native boolean isKwmPocoFile(String path);

}
