package app.device;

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
        object.put("name", name);
        object.put("timestamp", timestamp);
        object.put("time", time);
        object.put("duration", duration);
        object.put("referrer", referrer);
        object.put("launchState", launchState);
        object.put("sessionId", sessionId);
    }

    @Override
    public DataRecord readFromJson(JSONObject object) {
        name = object.optString("name", null);
        timestamp = object.optLong("timestamp");
        time = object.optLong("time");
        duration = object.optLong("duration", -1);
        referrer = object.optString("referrer", null);
        launchState = object.optInt("launchState");
        sessionId = object.optString("sessionId", null);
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
