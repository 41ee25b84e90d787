package app.device;

import org.json.JSONException;
import org.json.JSONObject;

/** A record stamped with the host's profile value when it is enqueued. */
public class ProfileRecord extends DataRecord {
    public int profileValue;

    @Override
    public void writeToJson(JSONObject object) throws JSONException {
        object.put("profileValue", profileValue);
        object.put("time", time);
    }

    @Override
    public DataRecord readFromJson(JSONObject object) {
        profileValue = object.optInt("profileValue");
        time = object.optLong("time");
        return this;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        writeToJson(object);
        return object;
    }
}
