/*
 * Declares static native methods for registering and serving files, implemented in a native
 * library that the static block loads on first use of the class; a missing library fails there
 * with UnsatisfiedLinkError.
 */
package cn.zenrevik.common.p2p;

import android.content.res.AssetManager;

public class FileServerJNI {

	static {
		System.loadLibrary("2496p2p");
	}

	public static native int init(int port, AssetManager mgr);

	public static native String getUrl(String filepath);

	public static native void setFile(String filepath, String player, int nTimerCid, int nUse, int nBitrate);

	public static native void updateFile(String filepath, int nUse);

	public static native void delFile(String filepath);

	public static native void linkFile(String linkFilepath, String filepath);

}
