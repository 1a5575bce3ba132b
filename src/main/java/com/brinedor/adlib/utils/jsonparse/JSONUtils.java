package com.brinedor.adlib.utils.jsonparse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The game's null-safe JSON getters (a missing key or a value of another type gives def), with
 * the ones the ad library needs besides.
 */
public class JSONUtils extends com.fendedex.game.wordguess.utils.jsonparse.JSONUtils {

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
