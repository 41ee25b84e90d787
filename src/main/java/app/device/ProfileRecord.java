package app.device;

import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/** A record stamped with the host's profile value when it is enqueued. */
public class ProfileRecord extends DataRecord {
    public int profileValue;

    @Override
    public void writeToJson(JSONObject object) throws JSONException {
        object.put(StringDecoder.decode(""), profileValue);
        object.put(StringDecoder.decode(""), time);
    }

    @Override
    public DataRecord readFromJson(JSONObject object) {
        profileValue = object.optInt(StringDecoder.decode(""));
        time = object.optLong(StringDecoder.decode(""));
        return this;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        writeToJson(object);
        return object;
    }
}
