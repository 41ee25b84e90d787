/*
 * Copies three stored ids and one stored long from the header source's preferences into a JSON
 * object. The ids go through putIfNotEmpty, while the long is always written. The long is reset to
 * 0, both in the output and in preferences, unless the first two ids pass isNotZeroId.
 */
package app.device;

import android.content.SharedPreferences;

import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Reads 3 strings + 1 long from the header source's shared preferences.
 */
public class SharedPrefsCollector extends IdSource {
    public final HeaderSource headerSource;

    public SharedPrefsCollector(HeaderSource headerSource) {
        super(true, false, false);
        this.headerSource = headerSource;
    }

    @Override
    public boolean load(JSONObject json) throws JSONException {
        SharedPreferences prefs = headerSource.getPreferences();
        // A missing key reads as null, which is then handed to putIfNotEmpty like any other value.
        String firstId = prefs.getString(StringDecoder.decode(""), null);
        String secondId = prefs.getString(StringDecoder.decode(""), null);
        String thirdId = prefs.getString(StringDecoder.decode(""), null);
        IdManager.putIfNotEmpty(json, StringDecoder.decode(""), firstId);
        IdManager.putIfNotEmpty(json, StringDecoder.decode(""), secondId);
        IdManager.putIfNotEmpty(json, StringDecoder.decode(""), thirdId);
        long last = prefs.getLong(StringDecoder.decode(""), 0L);
        // The stored value is reported only while the first two ids pass
        // isNotZeroId; otherwise it is reset to 0.
        if (!IdManager.isNotZeroId(firstId) || !IdManager.isNotZeroId(secondId)) {
            // Preferences are only rewritten when the stored value is non-zero, avoiding a
            // needless write.
            if (last != 0L) {
                prefs.edit().putLong(StringDecoder.decode(""), 0L).apply();
            }
            last = 0L;
        }
        // Written unconditionally, so the key is always present, holding 0 when absent or reset.
        json.put(StringDecoder.decode(""), last);
        return true;
    }
}
