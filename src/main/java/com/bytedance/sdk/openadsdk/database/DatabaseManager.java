/*
 * Stores cache entry records in SQLite behind in-memory maps for types 0 and 1. getEntry checks
 * the map and fills it from the database on a miss. put and clear change the map at once and queue
 * the database write on a one-thread executor, so writes run in order, while remove deletes on the
 * caller's thread.
 */
package com.bytedance.sdk.openadsdk.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.SparseArray;

import com.rendavio.rodlopoa.u27a;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DatabaseManager {

    public static volatile DatabaseManager instance;
    public final CacheOpenHelper helper;
    public final SparseArray<Map<String, CacheEntry>> memoryCache = new SparseArray<>(2);
    /**
     * Core size 0 and an unbounded queue give at most one worker, which exits after 60 idle
     * seconds; tasks run one at a time in order.
     */
    public final Executor executor = new ThreadPoolExecutor(0, 1, 60, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());
    public volatile SQLiteStatement insertStatement;

    public DatabaseManager(Context context) {
        helper = new CacheOpenHelper(context.getApplicationContext());
        // Other types get null from memoryCache.get and skip the memory layer.
        memoryCache.put(0, new ConcurrentHashMap<String, CacheEntry>());
        memoryCache.put(1, new ConcurrentHashMap<String, CacheEntry>());
    }

    /**
     * Only the first call's context is used; later calls return that instance.
     */
    public static DatabaseManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Builds one leading fragment followed by len - 1 copies of a second; remove passes the key
     * count so the clause matches args.
     */
    private String buildPlaceholders(int len) {
        if (len <= 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder(len << 1);
        builder.append(u27a.֏(""));
        int i = 1;
        while (i < len) {
            builder.append(u27a.֏(""));
            i++;
        }
        return builder.toString();
    }

    /**
     * Checks memory first; on a miss the first matching row becomes a CacheEntry and is cached.
     * Returns null for an empty key, no row or any database error.
     */
    public CacheEntry getEntry(String key, int type) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Map<String, CacheEntry> map = memoryCache.get(type);
        CacheEntry entry = (map == null) ? null : map.get(key);
        if (entry != null) {
            return entry;
        }
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.query(u27a.֏(""), null, u27a.֏(""), new String[]{key, String.valueOf(type)}, null, null, null, u27a.֏(""));
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToNext()) {
                    String keyFromDb = cursor.getString(cursor.getColumnIndex(u27a.֏("")));
                    String path = cursor.getString(cursor.getColumnIndex(u27a.֏("")));
                    int size = cursor.getInt(cursor.getColumnIndex(u27a.֏("")));
                    String extra = cursor.getString(cursor.getColumnIndex(u27a.֏("")));
                    entry = new CacheEntry(keyFromDb, path, size, type, extra);
                }
                cursor.close();
            }
            if (entry != null && map != null) {
                map.put(key, entry);
            }
            return entry;
        } catch (Throwable throwable) {
        }
        return null;
    }

    /**
     * The map is emptied now but rows are deleted later on the executor, so a getEntry before then
     * can still load them.
     */
    public void clear(final int type) {
        Map<String, CacheEntry> map = memoryCache.get(type);
        if (map != null) {
            map.clear();
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SQLiteDatabase db = helper.getWritableDatabase();
                    db.delete(u27a.֏(""), u27a.֏(""), new String[]{String.valueOf(type)});
                } catch (Throwable throwable) {
                }
            }
        });
    }

    /**
     * For types 0 and 1, a getEntry right after put hits the map; other types may miss until the
     * queued insert runs.
     */
    public void put(final CacheEntry entry) {
        if (entry == null) {
            return;
        }
        Map<String, CacheEntry> map = memoryCache.get(entry.type);
        if (map != null) {
            map.put(entry.key, entry);
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Compiled once on the executor thread and reused; each put rebinds all five
                    // arguments. Errors are swallowed, leaving the entry only in memory.
                    if (insertStatement == null) {
                        insertStatement = helper.getWritableDatabase().compileStatement(u27a.֏(""));
                    } else {
                        insertStatement.clearBindings();
                    }
                    insertStatement.bindString(1, entry.key);
                    insertStatement.bindString(2, entry.path);
                    insertStatement.bindLong(3, entry.size);
                    insertStatement.bindLong(4, entry.type);
                    insertStatement.bindString(5, entry.extra);

                    insertStatement.executeInsert();
                } catch (Throwable throwable) {
                }
            }
        });
    }

    public void remove(Collection<String> keys, int type) {
        if (keys == null || keys.isEmpty()) {
            return;
        }
        // args holds the keys and then the type; for example, keys {a, b} and type 1 give [a, b,
        // 1] and buildPlaceholders(2).
        String[] args = new String[keys.size() + 1];
        // Starts at -1 because each store pre-increments it.
        int index = -1;
        Map<String, CacheEntry> map = memoryCache.get(type);
        for (String key : keys) {
            if (map != null) {
                map.remove(key);
            }
            args[++index] = key;
        }
        args[++index] = String.valueOf(type);
        try {
            SQLiteDatabase database = helper.getWritableDatabase();
            database.delete(u27a.֏(""), u27a.֏("") + buildPlaceholders(args.length - 1) + u27a.֏("") + u27a.֏("") + u27a.֏(""), args);
        } catch (Throwable throwable) {
        }
    }
}
