package app.device;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the last OAID record in the app's preferences. */
public class IdStore {
    public static final String PREFS = "oaid_store";
    public static final String KEY = "record";
    public final SharedPreferences prefs;

    public IdStore(Context context) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public OaidRecord load() {
        String text = prefs.getString(KEY, null);
        return text == null ? null : OaidRecord.fromJson(text);
    }

    public void save(OaidRecord record) {
        prefs.edit().putString(KEY, record.toJson().toString()).apply();
    }
}
