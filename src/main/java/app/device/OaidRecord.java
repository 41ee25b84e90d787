package app.device;

import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** The OAID as last read: value, this install's uuid, tracking limit, query cost and time, read count. */
public class OaidRecord {
    public final String oaid;
    public final String uuid;
    public final Boolean trackingLimited;
    public final long queryCost;
    public final long time;
    public final int count;
    public final Long cachedAt;

    public OaidRecord(String oaid, String uuid, Boolean trackingLimited, long queryCost, long time, int count, Long cachedAt) {
        this.oaid = oaid;
        this.uuid = uuid;
        this.trackingLimited = trackingLimited;
        this.queryCost = queryCost;
        this.time = time;
        this.count = count;
        this.cachedAt = cachedAt;
    }

    public Map<String, String> toMap() {
        JSONObject json = toJson();
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, String.valueOf(json.opt(key)));
        }
        return map;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        OaidManager.putSafe(json, StringDecoder.decode(""), oaid);
        OaidManager.putSafe(json, StringDecoder.decode(""), uuid);
        OaidManager.putSafe(json, StringDecoder.decode(""), trackingLimited);
        OaidManager.putSafe(json, StringDecoder.decode(""), queryCost);
        OaidManager.putSafe(json, StringDecoder.decode(""), time);
        OaidManager.putSafe(json, StringDecoder.decode(""), count);
        OaidManager.putSafe(json, StringDecoder.decode(""), cachedAt);
        return json;
    }

    public static OaidRecord fromJson(String text) {
        try {
            JSONObject json = new JSONObject(text);
            return new OaidRecord(json.optString(StringDecoder.decode(""), null), json.optString(StringDecoder.decode(""), null),
                    json.has(StringDecoder.decode("")) ? json.optBoolean(StringDecoder.decode("")) : null, json.optLong(StringDecoder.decode("")),
                    json.optLong(StringDecoder.decode("")), json.optInt(StringDecoder.decode("")), json.has(StringDecoder.decode("")) ? json.optLong(StringDecoder.decode("")) : null);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
