/*
 * Flattens a JSON object's top level into a map of strings. Input that does not parse gives null,
 * not an empty map.
 */
package cn.zenrevik.base.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static Map<String, String> parseJsonToMap(String json) {
        JSONObject responseJsonObject = null;
        try {
            responseJsonObject = new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        for (Iterator iterator = responseJsonObject.keys(); iterator.hasNext(); ) {
            String key = (String) iterator.next();
            try {
                // A key whose getString throws is skipped, so the map can hold fewer entries than
                // the object.
                String value = responseJsonObject.getString(key);
                map.put(key, value);
            } catch (JSONException e) {
            }
        }
        return map;
    }
}
