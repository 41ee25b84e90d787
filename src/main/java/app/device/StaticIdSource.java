package app.device;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/** The ROM build: display id and incremental version. */
public class StaticIdSource extends IdSource {
    public StaticIdSource() {
        super(true, false);
    }

    @Override
    public boolean load(JSONObject json) throws JSONException {
        IdManager.putIfNotEmpty(json, "rom", Build.DISPLAY);
        IdManager.putIfNotEmpty(json, "rom_version", Build.VERSION.INCREMENTAL);
        return true;
    }
}
