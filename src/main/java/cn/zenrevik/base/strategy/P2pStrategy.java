package cn.zenrevik.base.strategy;

/**
 * Whether the P2P download engine can be used. It is native (library "p2p", as p2p/FileServerJNI
 * loads it), so nothing is supported where that library cannot be loaded.
 */
public class P2pStrategy {
    public static Boolean loaded;

    public static synchronized boolean isSupported(int type) {
        if (loaded == null) {
            try {
                System.loadLibrary("p2p");
                loaded = true;
            } catch (Throwable e) {
                loaded = false;
            }
        }
        return loaded;
    }
}
