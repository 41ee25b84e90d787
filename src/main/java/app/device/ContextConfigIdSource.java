package app.device;

import android.content.Context;
import android.provider.Settings;

import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/** The Android id, unless the host restricts collection. */
public class ContextConfigIdSource extends IdSource {
    public final Context context;
    public final HeaderSource source;

    public ContextConfigIdSource(Context context, HeaderSource source) {
        super(true, false);
        this.context = context;
        this.source = source;
    }

    @Override
    public boolean load(JSONObject json) throws JSONException {
        if (source.isCollectionRestricted()) {
            return true;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        IdManager.putIfNotEmpty(json, StringDecoder.decode(""), androidId);
        return true;
    }
}
