/*
 * Static helpers over the app's default SharedPreferences, storing the play position and play mode
 * as ints that default to 0. init must run before any other call, because every read and write
 * goes through appContext.
 */
package com.priterel.kuwo.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 偏好设置
 */
public class Preferences {
    public static Context appContext;

    /**
     * Keeps the application context, not the one passed in, so an activity given here is not held.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    public static void putIntPref(String key, int value) {
        // apply updates the in-memory value at once and writes to disk in the background without
        // reporting failure.
        getPrefs().edit().putInt(key, value).apply();
    }

    public static int getIntPref(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    /**
     * 播放位置
     */
    public static int getPlayPosition() {
        return getIntPref("play_position", 0);
    }

    /**
     * 设置播放位置
     */
    public static void setPlayPosition(int position) {
        putIntPref("play_position", position);
    }

    /**
     * 播放模式
     */
    public static int getPlayMode() {
        return getIntPref("play_mode", 0);
    }

    /**
     * 设置播放模式
     */
    public static void setPlayMode(int playmode) {
        putIntPref("play_mode", playmode);

    }
}
