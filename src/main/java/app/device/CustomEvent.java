package app.device;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomEvent extends DataRecord {

    public String eventName;
    public String payloadJson;

    public CustomEvent(String eventName, JSONObject object) {
        this.eventName = eventName;
        payloadJson = object.toString();
    }

    @Override
    public DataRecord readFromCursor(Cursor cursor) {
        time = cursor.getLong(0);
        seq = cursor.getLong(1);
        category = cursor.getString(2);
        tag = cursor.getString(3);
        payloadJson = cursor.getString(4);
        eventName = cursor.getString(5);
        return this;
    }

    @Override
    public void toContentValues(ContentValues values) {
        values.put(StringDecoder.decode(""), time);
        values.put(StringDecoder.decode(""), seq);
        values.put(StringDecoder.decode(""), category);
        values.put(StringDecoder.decode(""), tag);
        values.put(StringDecoder.decode(""), payloadJson);
        values.put(StringDecoder.decode(""), eventName);
    }

    @Override
    public void writeToJson(JSONObject object) throws JSONException {
        object.put(StringDecoder.decode(""), time);
        object.put(StringDecoder.decode(""), seq);
        object.put(StringDecoder.decode(""), category);
        object.put(StringDecoder.decode(""), tag);
        object.put(StringDecoder.decode(""), payloadJson);
        object.put(StringDecoder.decode(""), eventName);
    }

    @Override
    public String[] getColumnNames() {
        return new String[]{
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode("")
        };
    }

    @Override
    public DataRecord readFromJson(JSONObject object) {
        time = object.optLong(StringDecoder.decode(""), 0);
        seq = object.optLong(StringDecoder.decode(""), 0);
        category = object.optString(StringDecoder.decode(""), null);
        tag = object.optString(StringDecoder.decode(""), null);
        payloadJson = object.optString(StringDecoder.decode(""), null);
        eventName = object.optString(StringDecoder.decode(""), null);
        return this;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put(StringDecoder.decode(""), time);
        object.put(StringDecoder.decode(""), seq);
        object.put(StringDecoder.decode(""), category);
        if (!TextUtils.isEmpty(tag)) {
            object.put(StringDecoder.decode(""), tag);
        }
        object.put(StringDecoder.decode(""), eventName);
        try {
            JSONObject payload = new JSONObject(payloadJson);
            Iterator<String> iterator = payload.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object val = payload.get(key);
                if (object.opt(key) != null) {
                    ErrorLogger.warn(StringDecoder.decode(""), null);
                }
                object.put(key, val);
            }
        } catch (Exception e) {
            ErrorLogger.error(StringDecoder.decode(""), e);
        }
        return object;
    }

    @Override
    public String getTableName() {
        return StringDecoder.decode("");
    }

    @Override
    public String getUniqueKey() {
        return StringDecoder.decode("") + payloadJson + StringDecoder.decode("") + eventName;
    }

}
