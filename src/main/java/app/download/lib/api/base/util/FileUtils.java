package app.download.lib.api.base.util;

import org.json.JSONObject;

/** Reads values of stored download records. */
public class FileUtils {
    /** A long stored as a number or as its text; 0 when absent or not a number. */
    public static long getLong(JSONObject json, String key) {
        return json == null ? 0L : json.optLong(key, 0L);
    }
}
