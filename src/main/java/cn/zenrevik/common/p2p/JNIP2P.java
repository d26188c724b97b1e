/*
 * Declares static native methods for configuration, cache management and ranged downloads by URL.
 * The class loads no library itself, so each call throws UnsatisfiedLinkError unless a library
 * implementing these methods is already loaded.
 */
package cn.zenrevik.common.p2p;

public class JNIP2P {
	public static native void init();

	public static native void cancel(long handle);

	public static native void enableNetwork(boolean enable);

	public static native void SetVersion(String version);

	public static native void SetCachePath(String buf);

	public static native void DeleteCache(long sourceSize, long memSize);

	public static native void SetUID(long uid);

	public static native void SetInstallSource(String source);

	public static native long down(long startPos, long endPos, String url, String streamID, int qq, int prior, String idlock, long rid, String encIDStr,
			boolean onlyp2p, Object obj);
}
