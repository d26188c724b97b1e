// Stand-in for the native hi-res ("2496") downloader library behind cn.zenrevik.tv.service.remote.downloader.kw.JniManager (not in this build): it has no engine, so init fails and it has no address for any song.
package cn.zenrevik.tv.service.remote.downloader.kw;

public class JniManager {
    /**
     * Returns -1: there is no native engine to start.
     */
    public static int kwInit(String uid, String deviceId, String osVersion, String source, String extra) {
        return -1;
    }

    public static void kwunInit(String uid, String deviceId, String osVersion) {
    }

    /**
     * Returns null: no hi-res address can be resolved, so AntiStealing reports a failure.
     */
    public static String kwRidToUrl(String request) {
        return null;
    }
}
