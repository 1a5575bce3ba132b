/*
 * Stores typed key/value pairs in one shared BaseCache named "cache_data", and reads or writes
 * whole text files in the app's private storage. Each put and get catches any exception: a failed
 * put is dropped, and a failed get returns the caller's default. Two app settings sit on these
 * helpers: a first-launch flag and a saved game level that defaults to 50.
 */
package com.fendedex.game.wordguess;

import android.content.Context;

import com.fendedex.game.wordguess.utils.BaseCache;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class DataUtil {

    /**
     * Created once from the first Context passed in and reused by every later call for the life of
     * the process.
     */
    private static BaseCache baseCache;

    /**
     * The lock makes concurrent first calls create only one cache; the context argument is ignored
     * after the first creation.
     */
    private static BaseCache getCache(Context context) {
        synchronized (DataUtil.class) {
            if (baseCache == null) {
                baseCache = new BaseCache(context, "cache_data");
            }
        }
        return baseCache;
    }

    public static void putString(Context context, String key, String value) {
        try {
            getCache(context).put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putSLong(Context context, String key, long value) {
        try {
            getCache(context).put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putInt(Context context, String key, int value) {
        try {
            getCache(context).put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putFloat(Context context, String key, float value) {
        try {
            getCache(context).put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putBoolean(Context context, String key, boolean value) {
        try {
            getCache(context).put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * If the cache throws, def is returned, so callers cannot tell a failed read from a stored
     * value equal to def.
     */
    public static String getString(Context context, String key, String def) {
        try {
            return getCache(context).getString(key, def);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return def;
    }

    public static long getLong(Context context, String key, long def) {
        try {
            return getCache(context).getLong(key, def);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return def;
    }

    public static int getInt(Context context, String key, int def) {
        try {
            return getCache(context).getInt(key, def);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return def;
    }

    public static float getFloat(Context context, String key, float def) {
        try {
            return getCache(context).getFloat(key, def);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return def;
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        try {
            return getCache(context).getBoolean(key, def);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return def;
    }

    /**
     * Defaults to true, so an absent key reads as a first launch until setAppLaunched stores
     * false.
     */
    public static boolean isAppFirstLaunch(Context context) {
        return getBoolean(context, "isAppFirstLaunch", true);
    }


    public static void setAppLaunched(Context context) {
        putBoolean(context, "isAppFirstLaunch", false);
    }

    /**
     * Returns 50 when the level was never saved or the read fails.
     */
    public static int getAppBackStartGameLevel(Context context) {
        return getInt(context, "app_back_start_game_level", 50);
    }

    public static void setAppBackStartGameLevel(Context context, int level) {
        putInt(context, "app_back_start_game_level", level);
    }

    /**
     * Null or empty arguments return silently. MODE_PRIVATE replaces any existing file rather than
     * appending. getBytes uses the platform default charset, and try-with-resources closes the
     * stream.
     */
    public static void writeToFile(Context context, String fileName, String data) {
        if (context == null || fileName == null || fileName.isEmpty() || data == null) {
            return;
        }
        try (FileOutputStream stream = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            stream.write(data.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for bad arguments or any exception, such as a file that does not exist. The
     * buffer is sized from available() and decoded with the platform default charset, matching
     * writeToFile.
     */
    public static String readFromFile(Context context, String fileName) {
        if (context == null || fileName == null || fileName.isEmpty()) {
            return null;
        }
        try {
            FileInputStream fis = context.openFileInput(fileName);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bos.write(buffer);
            fis.close();
            return bos.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
