/*
 * Holds a key, counter, balance and timestamp that serialize only to JSON. The other DataRecord
 * conversions call ErrorLogger.error(null) and leave the object unchanged, and getColumnNames
 * returns null.
 */
package app.device;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class IdRecord extends DataRecord {
    public long counter;
    public long timestampMillis;

    @Override
    public DataRecord readFromJson(JSONObject obj) {
        ErrorLogger.error(null);
        return this;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put(StringDecoder.decode(""), createTimestamp);
        obj.put(StringDecoder.decode(""), updateTimestamp);

        obj.put(StringDecoder.decode(""), key);
        obj.put(StringDecoder.decode(""), counter);
        // Milliseconds become whole seconds, with truncation: 1500 gives 1.
        obj.put(StringDecoder.decode(""), timestampMillis / 1000);
        obj.put(StringDecoder.decode(""), balance);
        // Optional fields are omitted when null or empty rather than written as "".
        if (!TextUtils.isEmpty(oldValue)) {
            obj.put(StringDecoder.decode(""), oldValue);
        }
        if (!TextUtils.isEmpty(passNode)) {
            obj.put(StringDecoder.decode(""), passNode);
        }
        return obj;
    }

    @Override
    public void fromJson(JSONObject json) {
        ErrorLogger.error(null);
    }

    @Override
    public String getTableName() {
        return StringDecoder.decode("");
    }

    @Override
    public String[] getColumnNames() {
        return null;
    }

    @Override
    public DataRecord readFromCursor(Cursor cursor) {
        ErrorLogger.error(null);
        return this;
    }

    @Override
    public void toContentValues(ContentValues values) {
        ErrorLogger.error(null);
    }

    /**
     * Appends the raw millisecond value, unlike toJson, which writes seconds.
     */
    @Override
    public String describe() {
        return super.describe()
                + StringDecoder.decode("")
                + timestampMillis;
    }
}
