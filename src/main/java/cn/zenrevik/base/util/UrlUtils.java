package cn.zenrevik.base.util;

import android.net.Uri;

/**
 * URLs of small device services.
 */
public final class UrlUtils {
    private UrlUtils() {
    }

    /** The app uid service; it answers "ID=<uid>". The current uid, if any, is sent along. */
    public static String getAppUidUrl(String currentAppUid) {
        return AppConfig.MOBI_HOST + "/device/uid?uid=" + Uri.encode(currentAppUid == null ? "" : currentAppUid);
    }
}
