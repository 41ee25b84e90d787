/*
 * Supplies a persistent random UUID. load reads it from SharedPreferences; when
 * IdManager.isValidId rejects the stored value, it creates a candidate, passes it through
 * readOrCreateFileId and saves the result back. The id is then put into the caller's JSON object.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.rendavio.rodlopoa.StringDecoder;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UuidProvider extends IdSource {

    public final Context context;

    public UuidProvider(Context context) {
        super(false, false);
        this.context = context;
    }

    @Override
    public boolean load(JSONObject data) throws JSONException {
        SharedPreferences sp = context.getSharedPreferences(StringDecoder.decode(""), 0);
        String uuid = sp.getString(StringDecoder.decode(""), null);
        // If UUID generation or readOrCreateFileId throws, the exception is swallowed. Whatever
        // uuid holds at that point is saved and returned: the fresh random UUID, or the rejected
        // prior value.
        if (!IdManager.isValidId(uuid)) {
            try {
                uuid = UUID.randomUUID().toString();
                uuid = readOrCreateFileId(StringDecoder.decode(""), uuid);
            } catch (Exception e) {
                //ignore
            }
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(StringDecoder.decode(""), uuid);
            editor.apply();
        }
        data.put(StringDecoder.decode(""), uuid);
        return true;
    }

}
