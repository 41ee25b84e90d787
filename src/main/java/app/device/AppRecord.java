package app.device;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AppRecord extends DataRecord {

    public int retryCount;
    public boolean isFlagged;
    public volatile boolean isClosing;
    public String sessionKey;

    @Override
    public DataRecord readFromCursor(Cursor c) {
        id = c.getLong(0);
        timestamp = c.getLong(1);
        sessionId = c.getString(2);
        sessionKey = c.getString(3);
        retryCount = c.getInt(4);
        appName = c.getString(5);
        appVersion = c.getString(6);
        return this;
    }

    @Override
    public void toContentValues(ContentValues values) {
        values.put(StringDecoder.decode(""), id);
        values.put(StringDecoder.decode(""), timestamp);
        values.put(StringDecoder.decode(""), sessionId);
        values.put(StringDecoder.decode(""), sessionKey);
        values.put(StringDecoder.decode(""), retryCount);
        values.put(StringDecoder.decode(""), appName);
        values.put(StringDecoder.decode(""), appVersion);
    }

    @Override
    public void writeToJson(JSONObject object) throws JSONException {
        object.put(StringDecoder.decode(""), id);
        object.put(StringDecoder.decode(""), timestamp);
        object.put(StringDecoder.decode(""), sessionId);
        object.put(StringDecoder.decode(""), appName);
        object.put(StringDecoder.decode(""), appVersion);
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
                StringDecoder.decode(""), StringDecoder.decode("")
        };
    }

    @Override
    public DataRecord readFromJson(JSONObject obj) {
        id = obj.optLong(StringDecoder.decode(""), 0);
        timestamp = obj.optLong(StringDecoder.decode(""), 0);
        sessionId = obj.optString(StringDecoder.decode(""), null);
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
        if (isFlagged) {
            object.put(StringDecoder.decode(""), isFlagged);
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
}
