/*
 * Holds a config response made of a status code, a message and a list of key/value entries, read
 * from JSON text and written back to it. fromJson fills every field whatever the status, using
 * parseEntries for the array. fromJsonChecked reads the message and entries only when the status
 * is 0, and passes each element to addEntry. toJson writes the message, the status and the
 * entriesToJson array, so a saved copy can be read again by fromJson. getAppId scans the entries
 * for one key.
 */
package adapter.bytedance;

import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.ad.common.util.MLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigResponse {
    /**
     * Stays -1 only until a parse sets it; optInt gives 0 for a missing key, so a JSON object
     * without a status counts as success in fromJsonChecked.
     */
    public int status = -1;
    public String message;
    public List<ConfigEntry> entries = new ArrayList<>();

    public static AdConfigResponse fromJson(String json) {
        AdConfigResponse ret = null;
        if (json != null) {
            try {
                // ret is created before parsing, so bad text such as "{" still returns an empty
                // object with status -1 rather than null; null comes back only for null input.
                ret = new AdConfigResponse();
                JSONObject obj = new JSONObject(json);
                ret.status = obj.optInt(StringDecoder.֏(""));
                ret.message = obj.optString(StringDecoder.֏(""));
                JSONArray entries_array = obj.optJSONArray(StringDecoder.֏(""));
                ret.parseEntries(entries_array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static AdConfigResponse fromJsonChecked(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            AdConfigResponse response = new AdConfigResponse();
            response.status = obj.optInt(StringDecoder.֏(""));
            // With any non-zero status the returned object has a null message and no entries.
            if (response.status == 0) { // success
                response.message = obj.optString(StringDecoder.֏(""));
                JSONArray entries = obj.optJSONArray(StringDecoder.֏(""));
                if (entries != null) {
                    for (int i = 0; i < entries.length(); i++) {
                        // optJSONObject gives null for an element that is not an object, and
                        // addEntry drops nulls, so such elements are skipped.
                        JSONObject entry_obj = entries.optJSONObject(i);
                        response.addEntry(entry_obj);
                    }
                }
            }
            return response;
        } catch (JSONException e) {
            MLog.e(StringDecoder.֏(""), StringDecoder.֏(""), e);
        }
        return null;
    }

    public final void addEntry(JSONObject obj) {
        if (obj != null) {
            ConfigEntry entry = new ConfigEntry();
            // A missing key or value field becomes an empty string, never null.
            entry.key = obj.optString(StringDecoder.֏(""), "");
            entry.value = obj.optString(StringDecoder.֏(""), "");
            entries.add(entry);
        }
    }

    public String toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put(StringDecoder.֏(""), message);
            obj.put(StringDecoder.֏(""), status);
            obj.put(StringDecoder.֏(""), entriesToJson());
        } catch (JSONException e) {
            MLog.e(StringDecoder.֏(""), StringDecoder.֏(""), e);
        }
        return obj.toString();
    }

    public final JSONArray entriesToJson() {
        JSONArray ret = new JSONArray();
        // An empty entries list yields an empty JSON array.
        if (!entries.isEmpty()) {
            for (ConfigEntry entry : entries) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put(StringDecoder.֏(""), entry.key);
                    obj.put(StringDecoder.֏(""), entry.value);
                    ret.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    public final void parseEntries(JSONArray arr) {
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                try {
                    // getJSONObject throws for a non-object element; the catch skips only that
                    // element and the loop goes on with the next index.
                    JSONObject object = arr.getJSONObject(i);
                    ConfigEntry entry = new ConfigEntry();
                    entry.key = object.optString(StringDecoder.֏(""));
                    entry.value = object.optString(StringDecoder.֏(""));
                    entries.add(entry);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getAppId() {
        for (ConfigEntry entry : entries) {
            // TextUtils.equals is null-safe; with duplicate keys the first entry wins, and an
            // empty list or no match gives null.
            if (TextUtils.equals(entry.key, StringDecoder.֏(""))) {
                return entry.value;
            }
        }
        return null;
    }

    public static class ConfigEntry {
        public String key;
        public String value;
    }
}
