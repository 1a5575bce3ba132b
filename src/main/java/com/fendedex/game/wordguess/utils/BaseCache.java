/*
 * Keeps one private SharedPreferences file per name. Each put makes its own edit and applies it
 * asynchronously. Each get reads the value from getAll and checks its type instead of calling the
 * typed getters, which throw on a value of another type.
 */
package com.fendedex.game.wordguess.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A persistent named key-value store on SharedPreferences. A missing key, or a value of another
 * type, gives the default; numbers read back in any width, so getLong reads a value put as int.
 */
public class BaseCache {

    private final SharedPreferences prefs;

    public BaseCache(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a get right after
        // a put already sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public void put(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void put(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String def) {
        Object value = prefs.getAll().get(key);
        return value instanceof String ? (String) value : def;
    }

    public long getLong(String key, long def) {
        Object value = prefs.getAll().get(key);
        return value instanceof Number ? ((Number) value).longValue() : def;
    }

    public int getInt(String key, int def) {
        Object value = prefs.getAll().get(key);
        // A long stored by the long put is narrowed, so 5,000,000,000 reads back as 705,032,704.
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    public float getFloat(String key, float def) {
        Object value = prefs.getAll().get(key);
        // An int 3 reads back as 3.0, while a String "3" gives def.
        return value instanceof Number ? ((Number) value).floatValue() : def;
    }

    public boolean getBoolean(String key, boolean def) {
        Object value = prefs.getAll().get(key);
        return value instanceof Boolean ? (Boolean) value : def;
    }
}
