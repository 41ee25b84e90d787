package app.device;

import android.os.Build;

import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/** The ROM build: display id and incremental version. */
public class StaticIdSource extends IdSource {
    public StaticIdSource() {
        super(true, false);
    }

    @Override
    public boolean load(JSONObject json) throws JSONException {
        IdManager.putIfNotEmpty(json, StringDecoder.decode(""), Build.DISPLAY);
        IdManager.putIfNotEmpty(json, StringDecoder.decode(""), Build.VERSION.INCREMENTAL);
        return true;
    }
}
