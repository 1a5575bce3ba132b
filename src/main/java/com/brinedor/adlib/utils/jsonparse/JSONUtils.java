/*
 * Typed readers over org.json: each looks the key up with opt and returns the value only when it
 * already has the wanted Java type.
 */
package com.brinedor.adlib.utils.jsonparse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a JSON field, giving the default when the object or key is missing or the value has
 * another type. Never throws.
 */
public class JSONUtils {

    public static int getInt(JSONObject json, String key, int def) {
        // opt gives null for a missing key and JSONObject.NULL for a JSON null; neither passes the
        // type test, so both give def.
        Object value = json == null ? null : json.opt(key);
        // No coercion from text: "5" gives def, while 3.9 gives 3 because intValue truncates.
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    public static long getLong(JSONObject json, String key, long def) {
        Object value = json == null ? null : json.opt(key);
        return value instanceof Number ? ((Number) value).longValue() : def;
    }

    public static String getString(JSONObject json, String key, String def) {
        Object value = json == null ? null : json.opt(key);
        return value instanceof String ? (String) value : def;
    }

    public static boolean getBoolean(JSONObject json, String key, boolean def) {
        Object value = json == null ? null : json.opt(key);
        // Only a real JSON boolean counts; the text "true" gives def.
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public static double getDouble(JSONObject json, String key, double def) {
        Object value = json == null ? null : json.opt(key);
        return value instanceof Number ? ((Number) value).doubleValue() : def;
    }

    public static JSONObject getJSONObject(JSONObject json, String key, JSONObject def) {
        Object value = json == null ? null : json.opt(key);
        return value instanceof JSONObject ? (JSONObject) value : def;
    }

    public static JSONArray getJSONArray(JSONObject json, String key, JSONArray def) {
        Object value = json == null ? null : json.opt(key);
        return value instanceof JSONArray ? (JSONArray) value : def;
    }
}
