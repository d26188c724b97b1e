/*
 * Wraps a native media file handle. The static block loads the kwbase library once, when the class
 * initializes. open gets a handle from nativeOpen and keeps it in mNativeContext, and the tag
 * getters and setters, length, bitrate and save all pass that handle to their native counterparts.
 * close releases the handle and resets it to 0.
 */
package cn.zenrevik.base.natives;

import cn.zenrevik.base.log.KuwoLog;

public class MediaFormat {
	public static final String libname = "kwbase";

	public static final String logtag = "MediaFormat";

	/**
	 * Result of the load attempt; if it is false, any native method here fails with an
	 * UnsatisfiedLinkError, so callers can check isLoad() first.
	 */
	public static boolean isLoad = false;
	static {
		KuwoLog.debug(logtag, "begin load MediaFormat");
		isLoad = NativeLibLoadHelper.simpleLoad(libname);
		KuwoLog.debug(logtag, String.format("is load MediaFormat: %b", isLoad));
	}

	public static boolean isLoad() {
		return isLoad;
	}

	/**
	 * Handle returned by nativeOpen, where 0 means no open file; the accessors below forward it
	 * without checking for 0.
	 */
	public long mNativeContext;

	public MediaFormat() {

	}

	public boolean open(String file) {
		mNativeContext = nativeOpen(file);
		return mNativeContext != 0;
	}

	public void close() {
		// This guard makes a second close, or a close after a failed open, a no-op instead of
		// passing 0 to nativeClose.
		if (mNativeContext != 0) {
			nativeClose(mNativeContext);
			mNativeContext = 0;
		}
	}

	public String title() {
		return nativeTitle(mNativeContext);
	}

	public void setTitle(String title) {
		nativeSetTitle(mNativeContext, title);
	}

	public String album() {
		return nativeAlbum(mNativeContext);
	}

	public void setAlbum(String album) {
		nativeSetAlbum(mNativeContext, album);
	}

	public String artist() {
		return nativeArtist(mNativeContext);
	}

	public void setArtist(String artist) {
		nativeSetArtist(mNativeContext, artist);
	}

	public int length() {
		return nativeLength(mNativeContext);
	}

	public int bitrate() {
		return nativeBitrate(mNativeContext);
	}

	public boolean save() {
		return nativeSave(mNativeContext);
	}

	public static native long nativeOpen(String file);

	public static native void nativeClose(long nativeContext);

	public static native void nativeSetTitle(long nativeContext, String title);

	public static native void nativeSetArtist(long nativeContext, String artist);

	public static native void nativeSetAlbum(long nativeContext, String album);

	public static native String nativeTitle(long nativeContext);

	public static native String nativeArtist(long nativeContext);

	public static native String nativeAlbum(long nativeContext);

	public static native int nativeLength(long nativeContext);

	public static native int nativeBitrate(long nativeContext);

	public static native boolean nativeSave(long nativeContext);
}
