package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the remote HTTP-DNS config: the main process applies what the server sent and stores it,
 * other processes read the stored copy.
 */
public class ConfigManager {
    public static final String PREFS = "app_net_remote_config";
    public static final String KEY = "config";

    public final Context context;
    public final boolean mainProcess;
    public volatile RemoteConfig config;
    public boolean loaded;

    public ConfigManager(Context context, boolean mainProcess) {
        this.context = context;
        this.mainProcess = mainProcess;
    }

    public RemoteConfig getConfig() {
        return config;
    }

    public synchronized void applyConfig(JSONObject json) {
        if (json == null) {
            return;
        }
        config = RemoteConfig.fromJson(json);
        prefs().edit().putString(KEY, json.toString()).apply();
    }

    public synchronized void loadConfig() {
        if (loaded) {
            return;
        }
        loaded = true;
        reloadConfig();
    }

    public synchronized void reloadConfig() {
        String stored = prefs().getString(KEY, null);
        if (stored == null) {
            return;
        }
        try {
            config = RemoteConfig.fromJson(new JSONObject(stored));
        } catch (JSONException ignored) {
        }
    }

    @SuppressWarnings("deprecation")
    public final SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, mainProcess ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
    }
}
