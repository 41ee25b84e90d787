package app.download.settings;

import android.util.SparseArray;

import app.download.service.DownloadManager2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The download engine's JSON settings: the global settings from the engine's settings provider
 * (DownloadManager2.getSettingsJson), read per task or globally, plus flags set at run time.
 */
public class SettingsStore {
    private static final SparseArray<SettingsStore> perTask = new SparseArray<>();
    private static final JSONObject flags = new JSONObject();
    private static volatile SettingsStore global;

    private final JSONObject json;

    public SettingsStore(JSONObject json) {
        this.json = json != null ? json : new JSONObject();
    }

    public static SettingsStore obtainGlobal() {
        SettingsStore store = global;
        if (store == null) {
            synchronized (SettingsStore.class) {
                if (global == null) {
                    global = new SettingsStore(DownloadManager2.getSettingsJson());
                }
                store = global;
            }
        }
        return store;
    }

    public static SettingsStore getInstance() {
        return obtainGlobal();
    }

    public static SettingsStore getGlobal() {
        return obtainGlobal();
    }

    public static SettingsStore getDefault() {
        return obtainGlobal();
    }

    /** The settings a task runs with. */
    public static SettingsStore obtain(int taskId) {
        synchronized (perTask) {
            SettingsStore store = perTask.get(taskId);
            if (store == null) {
                store = obtainGlobal();
                perTask.put(taskId, store);
            }
            return store;
        }
    }

    public static SettingsStore of(int taskId) {
        return obtain(taskId);
    }

    public static SettingsStore forTask(int taskId) {
        return obtain(taskId);
    }

    /** Drops the cached settings so they are read again from the provider. */
    public static void refresh() {
        synchronized (SettingsStore.class) {
            global = null;
        }
        synchronized (perTask) {
            perTask.clear();
        }
    }

    public static void setFlag(String key, boolean value) {
        synchronized (flags) {
            try {
                flags.put(key, value);
            } catch (Exception ignored) {
            }
        }
    }

    private Object value(String key) {
        synchronized (flags) {
            if (flags.has(key)) {
                return flags.opt(key);
            }
        }
        return json.opt(key);
    }

    private JSONObject view(String key) {
        JSONObject result = new JSONObject();
        try {
            Object value = value(key);
            if (value != null) {
                result.put(key, value);
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    public Object opt(String key) {
        return value(key);
    }

    public int optInt(String key, int defaultValue) {
        return view(key).optInt(key, defaultValue);
    }

    public int getInt(String key) {
        return optInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return optInt(key, defaultValue);
    }

    public int getValue(String key) {
        return optInt(key, 0);
    }

    public long getLong(String key, long defaultValue) {
        return view(key).optLong(key, defaultValue);
    }

    public String getString(String key) {
        return view(key).optString(key);
    }

    public boolean optBoolean(String key) {
        return optBoolean(key, false);
    }

    public boolean optBoolean(String key, boolean defaultValue) {
        Object value = value(key);
        if (value instanceof Number) {
            return ((Number) value).intValue() == 1;
        }
        return view(key).optBoolean(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return optBoolean(key, defaultValue);
    }

    public boolean isEnabled(String key) {
        return optBoolean(key, false);
    }

    public JSONObject getJsonObject(String key) {
        return optJSONObject(key);
    }

    public JSONObject optJSONObject(String key) {
        Object value = value(key);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    public boolean has(String key) {
        return value(key) != null;
    }

    public JSONArray getArray(String key) {
        Object value = value(key);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }
}
