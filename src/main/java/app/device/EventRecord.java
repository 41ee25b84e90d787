package app.device;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class EventRecord extends DataRecord {

    public String key;
    public boolean isPending;
    public String extraJson;

    public EventRecord(String key, boolean isPending, String extraJson) {
        this.key = key;
        this.isPending = isPending;
        this.extraJson = extraJson;
    }

    // Hook for subclasses to fill extraJson before it is stored.
    public void initExtra() throws JSONException {

    }

    @Override
    public DataRecord readFromCursor(Cursor c) {
        id = c.getLong(0);
        timestamp = c.getLong(1);
        sessionId = c.getString(2);
        userId = c.getString(3);
        key = c.getString(4);
        extraJson = c.getString(5);
        isPending = c.getInt(6) == 1;
        appName = c.getString(7);
        appVersion = c.getString(8);
        return this;
    }

    @Override
    public void toContentValues(ContentValues values) {
        values.put(StringDecoder.decode(""), id);
        values.put(StringDecoder.decode(""), timestamp);
        values.put(StringDecoder.decode(""), sessionId);
        values.put(StringDecoder.decode(""), userId);
        values.put(StringDecoder.decode(""), key);
        if (isPending && extraJson == null) {
            try {
                initExtra();
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }
        }
        values.put(StringDecoder.decode(""), extraJson);
        values.put(StringDecoder.decode(""), isPending ? 1 : 0);
        values.put(StringDecoder.decode(""), appName);
        values.put(StringDecoder.decode(""), appVersion);
    }

    @Override
    public void writeToJson(JSONObject obj) throws JSONException {
        obj.put(StringDecoder.decode(""), id);
        obj.put(StringDecoder.decode(""), timestamp);
        obj.put(StringDecoder.decode(""), sessionId);
        obj.put(StringDecoder.decode(""), userId);
        obj.put(StringDecoder.decode(""), key);
        if (isPending && extraJson == null) {
            initExtra();
        }
        obj.put(StringDecoder.decode(""), extraJson);
        obj.put(StringDecoder.decode(""), isPending);
        obj.put(StringDecoder.decode(""), appName);
        obj.put(StringDecoder.decode(""), appVersion);
    }

    @Override
    public String[] getColumnNames() {
        return new String[]{
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode("")
        };
    }

    @Override
    public DataRecord readFromJson(JSONObject obj) {
        id = obj.optLong(StringDecoder.decode(""), 0);
        timestamp = obj.optLong(StringDecoder.decode(""), 0);
        sessionId = obj.optString(StringDecoder.decode(""), null);
        userId = obj.optString(StringDecoder.decode(""), null);
        key = obj.optString(StringDecoder.decode(""), null);
        extraJson = obj.optString(StringDecoder.decode(""), null);
        isPending = obj.optBoolean(StringDecoder.decode(""), false);
        appName = obj.optString(StringDecoder.decode(""), null);
        appVersion = obj.optString(StringDecoder.decode(""), null);
        return this;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put(StringDecoder.decode(""), id);
        object.put(StringDecoder.decode(""), timestamp);
        object.put(StringDecoder.decode(""), sessionId);
        if (!TextUtils.isEmpty(userId)) {
            object.put(StringDecoder.decode(""), userId);
        }
        object.put(StringDecoder.decode(""), key);
        if (isPending) {
            object.put(StringDecoder.decode(""), 1);
        }
        if (!TextUtils.isEmpty(extraJson)) {
            JSONObject custom = new JSONObject(extraJson);
            object.put(StringDecoder.decode(""), custom);
        }
        object.put(StringDecoder.decode(""), sessionInfo);
        if (!TextUtils.isEmpty(appName)) {
            object.put(StringDecoder.decode(""), appName);
        }

        if (!TextUtils.isEmpty(appVersion)) {
            object.put(StringDecoder.decode(""), appVersion);
        }
        return object;
    }

    @Override
    public String getTableName() {
        return StringDecoder.decode("");
    }

    @Override
    public String getKeyValue() {
        return key;
    }

    public String getKey() {
        return key;
    }

}
