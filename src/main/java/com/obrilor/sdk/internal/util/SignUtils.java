package com.obrilor.sdk.internal.util;

import app.device.DeviceIds;

/**
 * Order signature: lowercase hex MD5 of the joined fields and the app key.
 */
public final class SignUtils {

    public static String sign(String content) {
        return DeviceIds.md5(content);
    }
}
