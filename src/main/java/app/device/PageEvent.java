package app.device;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PageEvent extends DataRecord {
    public String pageName;
    public String pageUrl;
    public String referrer;
    public long startTime;
    public long endTime;
    public String extraJson;

    public PageEvent() {
    }

    public PageEvent(String pageName, String pageUrl, String referrer,
                     long startTime, long endTime, String extraJson) {
        this.pageName = pageName;
        this.pageUrl = pageUrl;
        this.referrer = referrer;
        this.startTime = startTime;
        this.endTime = endTime;
        this.extraJson = extraJson;
    }

    @Override
    public DataRecord readFromCursor(Cursor cursor) {
        time = cursor.getLong(0);
        seq = cursor.getLong(1);
        category = cursor.getString(2);
        tag = cursor.getString(3);
        pageName = cursor.getString(4);
        pageUrl = cursor.getString(5);
        startTime = cursor.getLong(6);
        endTime = cursor.getLong(7);
        extraJson = cursor.getString(8);
        referrer = cursor.getString(9);
        sessionId = cursor.getString(10);
        userId = cursor.getString(11);
        return this;
    }

    @Override
    public void toContentValues(ContentValues values) {
        values.put(StringDecoder.decode(""), time);
        values.put(StringDecoder.decode(""), seq);
        values.put(StringDecoder.decode(""), category);
        values.put(StringDecoder.decode(""), tag);
        values.put(StringDecoder.decode(""), pageName);
        values.put(StringDecoder.decode(""), pageUrl);
        values.put(StringDecoder.decode(""), startTime);
        values.put(StringDecoder.decode(""), endTime);
        values.put(StringDecoder.decode(""), extraJson);
        values.put(StringDecoder.decode(""), referrer);
        values.put(StringDecoder.decode(""), sessionId);
        values.put(StringDecoder.decode(""), userId);
    }

    @Override
    public void writeToJson(JSONObject object) throws JSONException {
        object.put(StringDecoder.decode(""), time);
        object.put(StringDecoder.decode(""), seq);
        object.put(StringDecoder.decode(""), category);
        object.put(StringDecoder.decode(""), tag);
        object.put(StringDecoder.decode(""), pageName);
        object.put(StringDecoder.decode(""), pageUrl);
        object.put(StringDecoder.decode(""), startTime);
        object.put(StringDecoder.decode(""), endTime);
        object.put(StringDecoder.decode(""), extraJson);
        object.put(StringDecoder.decode(""), referrer);
        object.put(StringDecoder.decode(""), sessionId);
        object.put(StringDecoder.decode(""), userId);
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
        pageName = object.optString(StringDecoder.decode(""), null);
        pageUrl = object.optString(StringDecoder.decode(""), null);
        startTime = object.optLong(StringDecoder.decode(""), 0);
        endTime = object.optLong(StringDecoder.decode(""), 0);
        extraJson = object.optString(StringDecoder.decode(""), null);
        referrer = object.optString(StringDecoder.decode(""), null);
        sessionId = object.optString(StringDecoder.decode(""), null);
        userId = object.optString(StringDecoder.decode(""), null);
        return this;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = !TextUtils.isEmpty(extraJson) ? new JSONObject(extraJson) : null;
        JSONObject object = json == null ? new JSONObject() : json;
        object.put(StringDecoder.decode(""), time);
        object.put(StringDecoder.decode(""), seq);
        object.put(StringDecoder.decode(""), category);
        if (!TextUtils.isEmpty(tag)) {
            object.put(StringDecoder.decode(""), tag);
        }
        object.put(StringDecoder.decode(""), pageName);
        object.put(StringDecoder.decode(""), pageUrl);
        object.put(StringDecoder.decode(""), startTime);
        object.put(StringDecoder.decode(""), endTime);
        object.put(StringDecoder.decode(""), referrer);
        object.put(StringDecoder.decode(""), extraId);
        if (!TextUtils.isEmpty(sessionId)) {
            object.put(StringDecoder.decode(""), sessionId);
        }
        if (!TextUtils.isEmpty(userId)) {
            object.put(StringDecoder.decode(""), userId);
        }
        return object;
    }

    @Override
    public String getTableName() {
        return StringDecoder.decode("");
    }

    @Override
    public String getUniqueKey() {
        return pageUrl + StringDecoder.decode("") + referrer;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getReferrer() {
        return referrer;
    }
}
