/*
 * Copies an ID saved in the app's preferences, reached through AppConfig and PrefsHelper, into the
 * JSON object. load returns false and adds nothing when the stored value is null or empty, letting
 * callers tell the ID is absent.
 */
package app.device;

import android.content.Context;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class UdidInfo extends IdSource {
    public final AppConfig appConfig;

    public UdidInfo(Context context, AppConfig appConfig) {
        super(true, false);
        this.appConfig = appConfig;
    }

    @Override
    public final boolean load(JSONObject json) throws JSONException {
        String uuid = PrefsHelper.loadIdFromPrefs(appConfig.getPreferences());
        if (!TextUtils.isEmpty(uuid)) {
            json.put(StringDecoder.decode(""), uuid);
            return true;
        }
        return false;
    }
}
