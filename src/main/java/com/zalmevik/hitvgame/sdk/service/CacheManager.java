/*
 * Writes one int into the private hitvgame_sdk preferences; apply() persists it without blocking
 * the caller.
 */
package com.zalmevik.hitvgame.sdk.service;

import android.content.Context;

public class CacheManager {
    public static final String PREFS_NAME = "hitvgame_sdk";

    public static void putInt2(Context context, String key, int value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
