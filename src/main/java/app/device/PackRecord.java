package app.device;

import android.content.ContentValues;
import android.database.Cursor;

import com.rendavio.rodlopoa.CommonUtils;
import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackRecord extends DataRecord {
    public byte[] payload;
    public int state;
    public int flags;
    public JSONArray logs;
    public JSONObject userInfo;
    public JSONArray mergedEvents;
    public JSONArray lines;
    public JSONArray events;
    public IdRecord batch;
    public AppRecord header;

    @Override
    public DataRecord readFromCursor(Cursor c) {
        id = c.getLong(0);
        payload = c.getBlob(1);
        flags = c.getInt(2);
        userInfo = null;
        header = null;
        batch = null;
        events = null;
        lines = null;
        mergedEvents = null;
        logs = null;
        return this;
    }

    public void setFields(long id, JSONObject userInfo, AppRecord header, IdRecord batch, JSONArray events, JSONArray lines, JSONArray mergedEvents, JSONArray logs) {
        this.id = id;
        this.userInfo = userInfo;
        this.header = header;
        this.batch = batch;
        this.events = events;
        this.lines = lines;
        this.mergedEvents = mergedEvents;
        this.logs = logs;
    }

    @Override
    public void toContentValues(ContentValues values) {
        values.put(StringDecoder.decode(""), System.currentTimeMillis());
        byte[] bytes = CommonUtils.toBytes(buildJson().toString());
        values.put(StringDecoder.decode(""), bytes);
    }

    @Override
    public void writeToJson(JSONObject object) {
        ErrorLogger.log(null);
    }

    @Override
    public String[] getColumnNames() {
        return new String[]{
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode("")
        };
    }

    @Override
    public DataRecord readFromJson(JSONObject obj) {
        ErrorLogger.log(null);
        return null;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();
        result.put(StringDecoder.decode(""), StringDecoder.decode(""));
        result.put(StringDecoder.decode(""), userInfo);
        result.put(StringDecoder.decode(""), NetworkClient.sdkInfo);
        if (header != null) {
            JSONArray headers = new JSONArray();
            headers.put(header.buildJson());
            result.put(StringDecoder.decode(""), headers);
        }
        int headerCount = 0;
        if (batch != null) {
            JSONObject batchObj = batch.buildJson();
            if (events != null) {
                headerCount = events.length();
            }

            JSONArray entries = new JSONArray();
            int index = 0;
            while (index < headerCount) {
                JSONArray data = new JSONArray();
                JSONObject params = new JSONObject(new JSONObject(events.optString(index)).optString(StringDecoder.decode("")));
                data.put(0, params.optString(StringDecoder.decode(""), ""));
                // ceiling division by 1000
                data.put(1, (params.optInt(StringDecoder.decode(""), 0) + 999) / 1000);
                entries.put(data);
                index++;
            }


            if (headerCount > 0) {
                batchObj.put(StringDecoder.decode(""), entries);
            }
            JSONArray batches = new JSONArray();
            batches.put(batchObj);
            result.put(StringDecoder.decode(""), batches);
        }
        int eventCount = 0;
        if (lines != null) {
            eventCount = lines.length();
        }
        if (eventCount > 0) {
            result.put(StringDecoder.decode(""), lines);
        }
        int headerCountBeforeMerge = 0;
        if (events != null) {
            headerCountBeforeMerge = events.length();
        }
        if (mergedEvents == null) {
            mergedEvents = events;
        } else if (headerCountBeforeMerge > 0) {
            int i = 0;
            while (i < headerCountBeforeMerge) {
                mergedEvents.put(events.get(i));
                i++;
            }
        }
        int len = 0;
        if (mergedEvents != null) {
            len = mergedEvents.length();
        }
        if (len > 0) {
            result.put(StringDecoder.decode(""), mergedEvents);
        }

        int logLen = 0;
        if (logs != null) {
            logLen = logs.length();
        }
        if (logLen > 0) {
            result.put(StringDecoder.decode(""), logs);
        }

        ErrorLogger.debug(StringDecoder.decode("") +
                (header == null ? StringDecoder.decode("") : header) +
                StringDecoder.decode("") +
                (batch == null ? StringDecoder.decode("") : batch) +
                StringDecoder.decode("") +
                headerCountBeforeMerge +
                StringDecoder.decode("") +
                eventCount +
                StringDecoder.decode("") +
                len +
                StringDecoder.decode("") +
                StringDecoder.decode("") +
                logLen +
                StringDecoder.decode(""), null);
        return result;
    }

    @Override
    public String getTableName() {
        return StringDecoder.decode("");
    }
}
