package app.device;

import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/** A page shown: name, start time, duration (-1 while it is shown), referrer and launch state. */
public class LaunchRecord extends DataRecord {
    public String name;
    public long duration;
    public String referrer;
    public int launchState;

    @Override
    public void writeToJson(JSONObject object) throws JSONException {
        object.put(StringDecoder.decode(""), name);
        object.put(StringDecoder.decode(""), timestamp);
        object.put(StringDecoder.decode(""), time);
        object.put(StringDecoder.decode(""), duration);
        object.put(StringDecoder.decode(""), referrer);
        object.put(StringDecoder.decode(""), launchState);
        object.put(StringDecoder.decode(""), sessionId);
    }

    @Override
    public DataRecord readFromJson(JSONObject object) {
        name = object.optString(StringDecoder.decode(""), null);
        timestamp = object.optLong(StringDecoder.decode(""));
        time = object.optLong(StringDecoder.decode(""));
        duration = object.optLong(StringDecoder.decode(""), -1);
        referrer = object.optString(StringDecoder.decode(""), null);
        launchState = object.optInt(StringDecoder.decode(""));
        sessionId = object.optString(StringDecoder.decode(""), null);
        return this;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        writeToJson(object);
        return object;
    }

    /** True while the page is shown (recorded on resume), false once it has its duration (on pause). */
    public boolean isResume() {
        return duration == -1;
    }
}
