/*
 * Reads an Android system property by key through SystemProperties.
 */
package com.obrilor.sdk.internal.util;

import android.os.SystemProperties;

public final class SystemProps {

    public static String getProperty(String key) {
        return SystemProperties.get(key);
    }
}
