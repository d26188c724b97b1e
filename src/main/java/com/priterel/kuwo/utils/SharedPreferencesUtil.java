package com.priterel.kuwo.utils;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.priterel.kuwo.service.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Key/value store without a Context, kept in the same default preferences as Preferences (which
 * MyApplication initialises). Lists are stored as Gson JSON.
 */
public class SharedPreferencesUtil {
    public static Gson gson = new Gson();

    public static void saveData(String key, Object value) {
        SharedPreferences.Editor editor = Preferences.getPrefs().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * Reads key with the type of defValue and returns defValue when it is absent.
     */
    public static Object getData(String key, Object defValue) {
        SharedPreferences prefs = Preferences.getPrefs();
        if (defValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Long) {
            return prefs.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return prefs.getFloat(key, (Float) defValue);
        }
        return prefs.getString(key, defValue == null ? null : String.valueOf(defValue));
    }

    public static <T> void setDataList(String key, List<T> list) {
        Preferences.getPrefs().edit().putString(key, gson.toJson(list)).apply();
    }

    /**
     * Returns a new mutable list, empty when nothing is stored.
     */
    public static <T> List<T> getDataList(String key, Class<T> cls) {
        List<T> list = new ArrayList<>();
        String json = Preferences.getPrefs().getString(key, null);
        if (json != null) {
            for (JsonElement element : new JsonParser().parse(json).getAsJsonArray()) {
                list.add(gson.fromJson(element, cls));
            }
        }
        return list;
    }
}
