package app.config2;

import org.json.JSONObject;

/** Values the download engine shares: the host app's id and the default settings. */
public class Config {
    public static String appId = "";
    public static String userId = "";
    public static JSONObject defaultSettings = new JSONObject();
    public static String settingsValue;
    public static String settingsValueUpperCase;
}
