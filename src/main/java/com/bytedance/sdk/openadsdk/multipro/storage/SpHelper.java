/*
 * Reads and writes Android SharedPreferences files chosen by name, backed by a soft-referenced
 * in-memory cache keyed by file name and then by key. A null or empty file name maps to one
 * decoded default name, both in the cache and in getPreferences. getString tries the cache first;
 * on a miss it reads the typed value through getValue and caches the result. put skips a write
 * whose value equals the cached one, writes with apply, then updates the cache; remove and clear
 * drop entries from both the file and the cache. The garbage collector may reclaim the cache at
 * any time, after which putCached starts a new one.
 */
package com.bytedance.sdk.openadsdk.multipro.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SpHelper {
    // in-memory copy of values, keyed by preferences file name
    public static SoftReference<ConcurrentHashMap<String, Map<String, Object>>> memoryCache;

    public static float getFloat(Context context, String spname, String key, float defaultValue) {
        SharedPreferences sp = getPreferences(context, spname);
        if (sp == null) {
            return defaultValue;
        }
        return sp.getFloat(key, defaultValue);
    }

    public static int getInt(Context context, String spname, String key, int defaultValue) {
        SharedPreferences sp = getPreferences(context, spname);
        if (sp == null) {
            return defaultValue;
        }
        return sp.getInt(key, defaultValue);
    }


    public static long getLong(Context context, String spname, String key, long defaultValue) {
        SharedPreferences sp = getPreferences(context, spname);
        if (sp == null) {
            return defaultValue;
        }
        return sp.getLong(key, defaultValue);
    }

    /**
     * Returns null in three cases: the soft reference was cleared, the file has no cached map, or
     * the entry is missing or cached as null.
     */
    public static Object getCached(String spname, String key) {
        SoftReference<ConcurrentHashMap<String, Map<String, Object>>> cache = memoryCache;
        if (cache != null) {
            ConcurrentHashMap<String, Map<String, Object>> all = cache.get();
            if (all != null) {
                Map<String, Object> map = all.get(normalizeKey(spname));
                if (map != null) {
                    return map.get(key);
                }
            }
        }
        return null;
    }


    /**
     * The fourth argument goes to getValue as the type name, not as a fallback. The read result is
     * cached even when it is null, and a cached null still counts as a miss, so an absent key is
     * read again on each call and returns the text "null".
     */
    public static String getString(Context context, String spname, String key, String defaultValue) {
        Object value = getCached(spname, key);
        if (value != null) {
            return value + "";
        }

        value = getValue(context, spname, key, defaultValue);
        putCached(spname, key, value);
        return value + "";
    }

    /**
     * Maps a null or empty name to one decoded default, so these calls share one file and one
     * cache entry.
     */
    public static String normalizeKey(String key) {
        return TextUtils.isEmpty(key) ? StringDecoder.decode("") : key;
    }


    /**
     * Writes asynchronously with apply, then empties the file's cached map rather than removing it
     * from the cache.
     */
    public static void clear(Context context, String spname) {
        SharedPreferences preferences = getPreferences(context, spname);
        SharedPreferences.Editor editor = preferences.edit();

        editor.clear();
        editor.apply();

        clearCache(spname);
    }


    /**
     * Synchronized, so the compare-then-write below is not interleaved with another put in this
     * process. Only Boolean, String, Integer, Long and Float reach the editor.
     */
    public static synchronized <T> void put(Context context, String spname, String key, T value) {
        SharedPreferences sp = getPreferences(context, spname);
        if (sp == null) {
            return;
        }
        // Skips the write when the cached value is equal. equals also checks type, so an Integer 5
        // against a cached Long 5 still writes.
        if (value.equals(getCached(spname, key))) {
            return;
        }

        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        }
        if (value instanceof String) {
            editor.putString(key, (String) value);
        }
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        }
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }
        if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        }
        // apply commits in memory at once and writes to disk in the background, so put returns
        // before the file is saved.
        editor.apply();

        putCached(spname, key, value);
    }

    /**
     * Creates a new outer map when the soft reference is missing or cleared, and gives each file
     * its own map on first use.
     */
    public static void putCached(String spname, String key, Object value) {
        if (memoryCache == null || memoryCache.get() == null) {
            ConcurrentHashMap<String, Map<String, Object>> map = new ConcurrentHashMap<>();
            memoryCache = new SoftReference<>(map);
        }

        spname = normalizeKey(spname);
        Map<String, Map<String, Object>> map = memoryCache.get();
        if (map.get(spname) == null) {
            map.put(spname, new HashMap<String, Object>());
        }
        map.get(spname).put(key, value);
    }


    /**
     * False when the context is null, because no preferences can be opened.
     */
    public static boolean contains(Context context, String spname, String key) {
        SharedPreferences sp = getPreferences(context, spname);
        return sp != null && sp.contains(key);
    }

    public static boolean getBoolean(Context context, String spname, String key, boolean defaultValue) {
        SharedPreferences sp = getPreferences(context, spname);
        if (sp == null) {
            return defaultValue;
        }
        return sp.getBoolean(key, defaultValue);
    }

    /**
     * Returns null when the key is missing. Otherwise it picks a typed getter by comparing the
     * type against decoded names, ignoring case. A type that matches none of them gives null.
     */
    public static Object getValue(Context context, String spname, String key, String type) {

        spname = normalizeKey(spname);

        if (!contains(context, spname, key)) {
            return null;
        }

        if (type.equalsIgnoreCase(StringDecoder.decode("")))
            return getString2(context, spname, key, null);
        else if (type.equalsIgnoreCase(StringDecoder.decode("")))
            return getBoolean(context, spname, key, false);
        else if (type.equalsIgnoreCase(StringDecoder.decode("")))
            return getInt(context, spname, key, 0);
        else if (type.equalsIgnoreCase(StringDecoder.decode("")))
            return getLong(context, spname, key, 0);
        else if (type.equalsIgnoreCase(StringDecoder.decode("")))
            return getFloat(context, spname, key, 0);
        else if (type.equalsIgnoreCase(StringDecoder.decode("")))
            return getString2(context, spname, key, null);

        return null;
    }

    /**
     * Returns every entry in the named file, as SharedPreferences stores them.
     */
    public static Map<String, ?> getAll(Context context, String spname) {
        SharedPreferences sp = getPreferences(context, spname);
        return sp.getAll();
    }

    /**
     * Removes the key from the file first, then from the cached map. It returns early when the
     * cache was reclaimed or holds nothing for this file, since there is nothing left to drop. Any
     * error is swallowed.
     */
    public static void remove(Context context, String spname, String key) {
        try {
            SharedPreferences sp = getPreferences(context, spname);
            if (sp == null) {
                return;
            }
            SharedPreferences.Editor editor = sp.edit();

            editor.remove(key);
            editor.apply();

            if (memoryCache == null || memoryCache.get() == null) {
                return;
            }
            spname = normalizeKey(spname);
            if (TextUtils.isEmpty(spname)) {
                return;
            }
            Map<String, Object> map = memoryCache.get().get(spname);
            if (map == null || map.size() == 0) {
                return;
            }
            map.remove(key);

            if (memoryCache == null || memoryCache.get() == null) {
                return;
            }
            memoryCache.get().put(spname, map);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Empties only the named file's cached map; other files keep their cached values.
     */
    public static void clearCache(String spname) {
        if (memoryCache == null || memoryCache.get() == null) {
            return;
        }

        Map<String, Object> map = memoryCache.get().get(normalizeKey(spname));
        if (map == null) {
            return;
        }

        map.clear();
    }

    /**
     * A null context gives null, which the typed getters turn into their defaults. MODE_PRIVATE
     * limits the file to apps that share this app's user ID.
     */
    public static SharedPreferences getPreferences(Context context, String spname) {
        if (context == null) {
            return null;
        }

        return context.getSharedPreferences(normalizeKey(spname), Context.MODE_PRIVATE);
    }

    /**
     * A plain string read with no cache, used by getValue for string-typed keys.
     */
    public static String getString2(Context context, String spname, String key, String defaultValue) {
        SharedPreferences sp = getPreferences(context, spname);
        if (sp == null) {
            return defaultValue;
        }
        return sp.getString(key, defaultValue);
    }
}
