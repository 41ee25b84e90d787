package app.device;

import android.content.ContentValues;
import android.database.Cursor;

import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A record of the event SDK. Subclasses map their fields to database columns (getColumnNames,
 * toContentValues, readFromCursor) and to JSON (writeToJson/readFromJson for the hand-over between
 * processes, toJson for the upload).
 */
public abstract class DataRecord implements Cloneable {
    public static final String KEY_CLASS = StringDecoder.decode("");

    public long id;
    public long timestamp;
    public long time;
    public long seq;
    public long createTimestamp;
    public long updateTimestamp;
    public long balance;
    public String sessionId;
    public String appName;
    public String appVersion;
    public String sessionInfo;
    public String userId;
    public String category;
    public String tag;
    public String extraId;
    public String key;
    public String oldValue;
    public String passNode;

    public DataRecord() {
        time = System.currentTimeMillis();
        timestamp = time;
    }

    public DataRecord readFromCursor(Cursor cursor) {
        return this;
    }

    public void toContentValues(ContentValues values) {
    }

    public void writeToJson(JSONObject object) throws JSONException {
    }

    public DataRecord readFromJson(JSONObject object) {
        return this;
    }

    /** Reads a record handed over by another process. */
    public void fromJson(JSONObject object) {
        readFromJson(object);
    }

    public String[] getColumnNames() {
        return new String[0];
    }

    public abstract JSONObject toJson() throws JSONException;

    public String getTableName() {
        return getClass().getSimpleName();
    }

    public String getUniqueKey() {
        return null;
    }

    public String getKeyValue() {
        return null;
    }

    public String describe() {
        return getTableName() + "@" + time;
    }

    /** The upload JSON, or null when it can't be built. */
    public JSONObject buildJson() {
        try {
            return toJson();
        } catch (JSONException e) {
            ErrorLogger.logThrowable(e);
            return null;
        }
    }

    /** The JSON that carries this record to the main process (see parse). */
    public JSONObject toTransferJson() {
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_CLASS, getClass().getSimpleName());
            writeToJson(object);
        } catch (JSONException e) {
            ErrorLogger.logThrowable(e);
        }
        return object;
    }

    public DataRecord copy() {
        try {
            return (DataRecord) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Rebuilds a record from its transfer JSON; null when it can't be read. */
    public static DataRecord parse(String transferJson) {
        try {
            JSONObject object = new JSONObject(transferJson);
            DataRecord record = newRecord(object.optString(KEY_CLASS));
            if (record != null) {
                record.fromJson(object);
            }
            return record;
        } catch (JSONException e) {
            ErrorLogger.logThrowable(e);
            return null;
        }
    }

    public static DataRecord newRecord(String className) {
        switch (className) {
            case "LaunchRecord": return new LaunchRecord();
            case "PageEvent": return new PageEvent();
            case "AppRecord": return new AppRecord();
            case "ProfileRecord": return new ProfileRecord();
            case "EventRecord": return new EventRecord(null, false, null);
            case "CustomEvent": return new CustomEvent(null, new JSONObject());
            default: return null;
        }
    }

    @Override
    public String toString() {
        return describe();
    }
}
