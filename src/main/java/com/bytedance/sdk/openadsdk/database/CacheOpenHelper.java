/*
 * Opens the SQLite database behind DatabaseManager at schema version 3, creating it in onCreate
 * and migrating older versions in onUpgrade.
 */
package com.bytedance.sdk.openadsdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rendavio.rodlopoa.u27a;

public class CacheOpenHelper extends SQLiteOpenHelper {

    public CacheOpenHelper(Context context) {
        super(context, u27a.֏(""), null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(u27a.֏(""));
    }

    /**
     * Versions 1 and 2 migrate in place; any other old version runs one statement and rebuilds
     * through onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion == 1) {
            db.execSQL(u27a.֏(""));
            db.execSQL(u27a.֏(""));
        } else if (oldVersion == 2) {
            db.execSQL(u27a.֏(""));
        } else {
            db.execSQL(u27a.֏(""));
            onCreate(db);
        }
    }
}
