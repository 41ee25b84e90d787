package app.cache.loader;

import app.download.settings.SettingsStore;
import app.sdk.download.api.core.model.DownloadParams;

import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONObject;

/** Download settings of one task or one ad. */
public class ConfigReader {
    /** Extra space to free beyond the file size, as a share of it. */
    public static double getRatio(int taskId) {
        JSONObject fill = SettingsStore.obtain(taskId).optJSONObject(StringDecoder.decode(""));
        return fill == null ? 0.0 : fill.optDouble(StringDecoder.decode(""), 0.0);
    }

    /** Whether the external cache may be cleared for the download of this id. */
    public static boolean isIntFlagEnabled(int id) {
        return SettingsStore.obtain(id).getInt(StringDecoder.decode(""), 0) == 1;
    }

    /** The ad's own download settings, else the layer's. */
    public static JSONObject getSettingsJsonFor(DownloadParams model) {
        if (model != null && model.getDownloadOptions() != null) {
            return model.getDownloadOptions();
        }
        return AppContext.getSettings();
    }

    public static SettingsStore getSettingsFor(DownloadParams model) {
        return new SettingsStore(getSettingsJsonFor(model));
    }

    /** Where downloads are saved: 0 the engine's folder, 1/3 external files, 2/4 internal files. */
    public static int getIntSetting(SettingsStore settings) {
        return settings.getInt(StringDecoder.decode(""), 0);
    }
}
