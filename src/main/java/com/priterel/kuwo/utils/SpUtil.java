/*
 * Reads and writes string and int values in the "config" SharedPreferences file through one static
 * instance shared by all four methods. Whichever method runs first creates that instance from its
 * own context and mode. Every later call reuses it and ignores the context it is given.
 */
package com.priterel.kuwo.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

@SuppressLint("WrongConstant")
public class SpUtil {
    public static SharedPreferences sharedPrefs;

    public static String getString(Context context, String name, String defaultValue) {
        if (sharedPrefs == null)
            sharedPrefs = context.getSharedPreferences("config",
                    Context.MODE_APPEND);
        // Returns defaultValue when no string is stored under name.
        return sharedPrefs.getString(name, defaultValue);
    }

    public static void putString2(Context context, String name, String value) {
        if (sharedPrefs == null) {
            sharedPrefs = context.getSharedPreferences("config", 0x0000);
        }
        // commit() writes synchronously and returns only after the value is stored, so an
        // immediate read sees it.
        sharedPrefs.edit().putString(name, value).commit();
    }

    public static int getInt(Context context, String name, int defaultValue) {
        if (sharedPrefs == null) {
            sharedPrefs = context.getSharedPreferences("config",
                    Context.MODE_APPEND);
        }
        return sharedPrefs.getInt(name, defaultValue);
    }

    public static void putInt3(Context context, String name, int value) {
        if (sharedPrefs == null) {
            sharedPrefs = context.getSharedPreferences("config",
                    Context.MODE_APPEND);
        }
        sharedPrefs.edit().putInt(name, value).commit();
    }
}
