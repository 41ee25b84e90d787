package app.device;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Keeps the records in SQLite (each as its transfer JSON) until they are uploaded in a pack to
 * the NetworkClient's upload URL.
 */
public class EventStore extends SQLiteOpenHelper {
    public static final String DB_NAME = "event_sdk.db";
    public static final String TABLE = "records";
    public static final int PACK_SIZE = 200;

    public final IdManager ids;
    public final AppConfig config;

    public EventStore(Application app, IdManager ids, AppConfig config) {
        super(app, DB_NAME, null, 1);
        this.ids = ids;
        this.config = config;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT,"
                + " session_id TEXT, time INTEGER, body TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void save(ArrayList<DataRecord> records) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (DataRecord record : records) {
                ContentValues values = new ContentValues();
                values.put("type", record.getClass().getSimpleName());
                values.put("session_id", record.sessionId);
                values.put("time", record.time);
                values.put("body", record.toTransferJson().toString());
                record.id = db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The oldest stored records, at most limit of them. */
    public synchronized ArrayList<DataRecord> query(int limit) {
        ArrayList<DataRecord> records = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"_id", "body"},
                null, null, null, null, "_id", String.valueOf(limit))) {
            while (cursor.moveToNext()) {
                DataRecord record = DataRecord.parse(cursor.getString(1));
                if (record != null) {
                    record.id = cursor.getLong(0);
                    records.add(record);
                }
            }
        }
        return records;
    }

    /** Sends the stored records in one pack with the device header; true when all were sent or none was waiting. */
    public boolean upload(JSONObject header) {
        ArrayList<DataRecord> records = query(PACK_SIZE);
        if (records.isEmpty()) {
            return true;
        }
        if (header == null) {
            return false;
        }
        AppRecord launch = null;
        JSONArray pages = new JSONArray();
        JSONArray events = new JSONArray();
        JSONArray others = new JSONArray();
        for (DataRecord record : records) {
            if (record instanceof AppRecord && launch == null) {
                launch = (AppRecord) record;
                continue;
            }
            JSONObject json = record.buildJson();
            if (record instanceof LaunchRecord || record instanceof PageEvent) {
                pages.put(json);
            } else if (record instanceof EventRecord || record instanceof CustomEvent) {
                events.put(json);
            } else {
                others.put(json);
            }
        }
        PackRecord pack = new PackRecord();
        pack.setFields(0, header, launch, null, null, events, pages, others);
        if (!send(pack.buildJson())) {
            return false;
        }
        delete(records);
        return true;
    }

    public boolean send(JSONObject payload) {
        return payload != null && NetworkClient.send(NetworkClient.getInstance().uploadUrl, payload) != null;
    }

    public synchronized void delete(ArrayList<DataRecord> records) {
        SQLiteDatabase db = getWritableDatabase();
        for (DataRecord record : records) {
            db.delete(TABLE, "_id = ?", new String[]{String.valueOf(record.id)});
        }
    }
}
