package cn.zenrevik.base.natives;

import cn.zenrevik.base.log.KuwoLog;

/**
 * Loads a native library without letting a missing one stop the caller.
 */
public final class NativeLibLoadHelper {
    private NativeLibLoadHelper() {
    }

    /** True when the library was loaded. */
    public static boolean simpleLoad(String libName) {
        try {
            System.loadLibrary(libName);
            return true;
        } catch (Throwable e) {
            KuwoLog.warn("NativeLibLoadHelper", "cannot load " + libName + ": " + e);
            return false;
        }
    }
}
