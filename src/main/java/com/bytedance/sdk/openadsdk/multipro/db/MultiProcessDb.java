package com.bytedance.sdk.openadsdk.multipro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bytedance.sdk.openadsdk.c.n;
import com.bytedance.sdk.openadsdk.core.widget.webview.cache.WebResourceCache;
import com.bytedance.sdk.openadsdk.event.EventStore2;
import com.bytedance.sdk.openadsdk.events.LocalEventStore;
import com.bytedance.sdk.openadsdk.utils.LogUtils;

/**
 * The SDK's database of ad events, report events, tracking URLs and offline landing-page entries, one file
 * that every process opens.
 * A statement that fails is logged and answers nothing.
 */
public class MultiProcessDb {
    private static final String TAG = "MultiProcessDb";
    private static volatile Helper helper;

    private static SQLiteDatabase db(Context context) {
        if (helper == null) {
            synchronized (MultiProcessDb.class) {
                if (helper == null) {
                    helper = new Helper(context.getApplicationContext());
                }
            }
        }
        return helper.getWritableDatabase();
    }

    public static void execSQL(Context context, String sql) {
        try {
            db(context).execSQL(sql);
        } catch (Throwable t) {
            LogUtils.e(TAG, "execSQL: " + t);
        }
    }

    public static long insert(Context context, String table, ContentValues values) {
        try {
            return db(context).insert(table, null, values);
        } catch (Throwable t) {
            LogUtils.e(TAG, "insert: " + t);
            return -1;
        }
    }

    public static Cursor query(Context context, String table, String[] columns, String selection,
                               String[] selectionArgs, String groupBy, String having, String orderBy) {
        try {
            return db(context).query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        } catch (Throwable t) {
            LogUtils.e(TAG, "query: " + t);
            return null;
        }
    }

    public static int update(Context context, String table, ContentValues values, String where, String[] whereArgs) {
        try {
            return db(context).update(table, values, where, whereArgs);
        } catch (Throwable t) {
            LogUtils.e(TAG, "update: " + t);
            return 0;
        }
    }

    public static int delete(Context context, String table, String where, String[] whereArgs) {
        try {
            return db(context).delete(table, where, whereArgs);
        } catch (Throwable t) {
            LogUtils.e(TAG, "delete: " + t);
            return 0;
        }
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "openadsdk_multipro.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (String sql : new String[]{EventStore2.createTableSql(), n.g(), LocalEventStore.getCreateTableSql(),
                    WebResourceCache.getCacheDirPath()}) {
                try {
                    db.execSQL(sql);
                } catch (Throwable t) {
                    LogUtils.e(TAG, "create: " + t);
                }
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
