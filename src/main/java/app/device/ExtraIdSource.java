package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** What the host handed the IdManager earlier (custom and identity data, extra ids), read back from its preferences. */
public class ExtraIdSource extends IdSource {
    public final Context context;
    public final HeaderSource source;

    public ExtraIdSource(Context context, HeaderSource source) {
        super(true, true);
        this.context = context;
        this.source = source;
    }

    @Override
    public boolean load(JSONObject json) throws JSONException {
        SharedPreferences prefs = source.getPreferences();
        String custom = prefs.getString(HeaderSource.KEY_CUSTOM, null);
        if (!TextUtils.isEmpty(custom)) {
            json.put(HeaderSource.KEY_CUSTOM, new JSONObject(custom));
        }
        String identity = prefs.getString(HeaderSource.KEY_IDENTITY, null);
        if (!TextUtils.isEmpty(identity)) {
            json.put(HeaderSource.KEY_IDENTITY, new JSONObject(identity));
        }
        IdManager.putIfNotEmpty(json, HeaderSource.KEY_SECONDARY_ID, prefs.getString(HeaderSource.KEY_SECONDARY_ID, null));
        IdManager.putIfNotEmpty(json, HeaderSource.KEY_FALLBACK_ID, prefs.getString(HeaderSource.KEY_FALLBACK_ID, null));
        IdManager.putIfNotEmpty(json, HeaderSource.KEY_IDS, prefs.getString(HeaderSource.KEY_IDS, null));
        return true;
    }
}
