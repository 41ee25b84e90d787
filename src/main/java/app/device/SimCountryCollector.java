/*
 * Adds the SIM country code from TelephonyManager.getSimCountryIso to a JSON object via
 * putIfNotEmpty, and always reports success.
 */
package app.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

// Reports the SIM country code.
public class SimCountryCollector extends IdSource {
    public final Context context;

    public SimCountryCollector(Context context) {
        super(true, false);
        this.context = context;
    }

    @Override
    public boolean load(JSONObject json) throws JSONException {
        TelephonyManager tm =
                (TelephonyManager) context.getSystemService(StringDecoder.decode(""));
        // The result is passed to putIfNotEmpty rather than put directly into the JSON object.
        String iso = tm.getSimCountryIso();
        IdManager.putIfNotEmpty(json, StringDecoder.decode(""), iso);
        return true;
    }
}
