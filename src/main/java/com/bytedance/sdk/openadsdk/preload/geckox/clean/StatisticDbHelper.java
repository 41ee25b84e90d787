/*
 * Keeps package-cleanup statistics in a SQLite table so they can be sent later. insertStatistic
 * adds one row per deletion outcome. popPackageStatistics reads every row into
 * PackageStatisticModel objects and then empties the table, so each row is handed out once. One
 * helper is shared per process through getInstance, and database errors are logged rather than
 * thrown.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.clean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.statistic.model.StatisticModel;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.CloseUtils;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.ContextUtils;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.ArrayList;
import java.util.List;

/**
 * Local table to cache statistics
 */
public class StatisticDbHelper extends SQLiteOpenHelper {
    /**
     * The field is volatile so the double-checked read in getInstance sees a fully constructed
     * helper.
     */
    public static volatile StatisticDbHelper instance;

    public static StatisticDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (StatisticDbHelper.class) {
                if (instance == null) {
                    // The file name includes the process name, so each process keeps its own
                    // table. The application context is kept, and only the first caller's context
                    // is used.
                    instance = new StatisticDbHelper(context.getApplicationContext(), StringDecoder.decode("") +
                            ContextUtils.getProcessName(context) + StringDecoder.decode(""), null, 1);
                }
            }
        }
        return instance;
    }

    public StatisticDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created, executing the decoded schema
        // statement.
        db.execSQL(StringDecoder.decode(""));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Pop out all package statistics
     */
    public List<StatisticModel.PackageStatisticModel> popPackageStatistics() {
        List<StatisticModel.PackageStatisticModel> packageStatisticList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            // Reads every row of the table with no filter or ordering.
            cursor = db.query(StringDecoder.decode(""), null, null, null, null, null, null);
            if (cursor == null) {
                return packageStatisticList;
            }
            while (cursor.moveToNext()) {
                String accessKey = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                String channel = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                int updateType = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode("")));
                int resultType = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode("")));
                long version = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode("")));
                int errorCode = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode("")));
                String errorMsg = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                int cleanStrategy = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode("")));
                long cleanDuration = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode("")));

                StatisticModel.PackageStatisticModel statisticModel = new StatisticModel.PackageStatisticModel();
                statisticModel.accessKey = accessKey;
                statisticModel.channel = channel;
                statisticModel.statsType = resultType;
                statisticModel.id = version;
                // Error code 0 marks success and is reported as null; 601 becomes the string
                // "601".
                statisticModel.errCode = errorCode == 0 ? null : errorCode + "";
                statisticModel.errMsg = errorMsg;
                // Column names are remapped: the update type becomes cleanType, the result type
                // becomes statsType and the version becomes id.
                statisticModel.cleanType = updateType;
                statisticModel.cleanDuration = cleanDuration;
                statisticModel.cleanStrategy = cleanStrategy;
                packageStatisticList.add(statisticModel);
            }
            // Deletion follows reading, so rows are cleared only after all of them were copied; if
            // anything throws earlier, the rows stay and the partial list is returned.
            db.delete(StringDecoder.decode(""), null, null);
        } catch (Exception e) {
            GeckoLogger.error(StringDecoder.decode(""), StringDecoder.decode(""), e);
        }
        // Closes the cursor on the normal and error paths; the early return for a null cursor has
        // nothing to close.
        CloseUtils.close(cursor);
        return packageStatisticList;
    }

    /**
     * Insert one package statistic row
     */
    public void insertStatistic(String accessKey, String channel, int updateType, int resultType, long version, int errorCode, String errorMsg, long cleanDuration, int cleanStrategy) {
        // Fills nine columns, the same ones popPackageStatistics reads back; a null errorMsg is
        // stored as SQL NULL.
        ContentValues contentValues = new ContentValues();
        contentValues.put(StringDecoder.decode(""), accessKey);
        contentValues.put(StringDecoder.decode(""), channel);
        contentValues.put(StringDecoder.decode(""), updateType);
        contentValues.put(StringDecoder.decode(""), resultType);
        contentValues.put(StringDecoder.decode(""), version);
        contentValues.put(StringDecoder.decode(""), errorCode);
        contentValues.put(StringDecoder.decode(""), errorMsg);
        contentValues.put(StringDecoder.decode(""), cleanDuration);
        contentValues.put(StringDecoder.decode(""), cleanStrategy);
        try {
            SQLiteDatabase db = getWritableDatabase();
            // SQLiteDatabase.insert reports a failed insert by returning -1 rather than throwing,
            // and that value is not checked; exceptions, such as failing to open the database, are
            // logged and dropped.
            db.insert(StringDecoder.decode(""), null, contentValues);
        } catch (Exception e) {
            GeckoLogger.error(StringDecoder.decode(""), StringDecoder.decode(""), e);
        }
    }
}
