/*
 * Copies each ContentValues entry into a string map using getAsString, then reports the event with
 * that map through MobclickAgent.onEvent; a value stored as null stays null in the map.
 */
package com.obrilor.sdk.internal.util;

import android.content.ContentValues;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the SDK's pay events to the app's analytics.
 */
public final class EventTracker {

    public static void track(Context context, String event, ContentValues values) {
        Map<String, String> map = new HashMap<String, String>();
        for (String key : values.keySet()) {
            map.put(key, values.getAsString(key));
        }
        MobclickAgent.onEvent(context, event, map);
    }
}
