package app.common.util;

import app.download.settings.SettingsStore;

import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONArray;

/** Which finished downloads need the host's own file handling. */
public class FileUtils {
    /** The MIME type is one the settings list for handling. */
    public static boolean isSupported(SettingsStore settings, String mimeType) {
        JSONArray types = settings.getArray(StringDecoder.decode(""));
        if (types == null || TextUtils.isEmpty(mimeType)) {
            return false;
        }
        for (int i = 0; i < types.length(); i++) {
            if (mimeType.equals(types.optString(i))) {
                return true;
            }
        }
        return false;
    }
}
