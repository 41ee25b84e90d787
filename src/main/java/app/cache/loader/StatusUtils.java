package app.cache.loader;

import app.download.settings.SettingsStore;

import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONObject;

/**
 * A download's install-guide settings (an object of its settings, under a hidden key): on which ROMs the guide
 * shows, how often, and which installer package each ROM's guide covers.
 */
public class StatusUtils {

    private static JSONObject guide(int id) {
        JSONObject json = SettingsStore.obtain(id).optJSONObject(StringDecoder.decode(""));
        return json != null ? json : new JSONObject();
    }

    /** Days over which attempts and shows are counted. */
    public static int getRetryCount(int id) {
        return guide(id).optInt(StringDecoder.decode(""), 1);
    }

    /** Shows allowed per attempt over those days. */
    public static double getScaleFactor(int id) {
        return guide(id).optDouble(StringDecoder.decode(""), 1.0);
    }

    /** Days between two guides. */
    public static int getMaxThreads(int id) {
        return guide(id).optInt(StringDecoder.decode(""), 0);
    }

    public static boolean isFlagOn(int id) {
        return guide(id).optInt(StringDecoder.decode(""), 0) == 1;
    }

    public static boolean isGateOpen(int id) {
        return guide(id).optInt(StringDecoder.decode(""), 0) == 1;
    }

    public static boolean isCacheEnabled(int id) {
        return guide(id).optInt(StringDecoder.decode(""), 0) == 1;
    }

    public static boolean isFlagOnByDefault(int id) {
        return guide(id).optInt(StringDecoder.decode(""), 0) == 1;
    }

    public static boolean isFlagEnabledDefault(int id) {
        return guide(id).optInt(StringDecoder.decode(""), 0) == 1;
    }

    public static String getPrimaryRomGuide(int id) {
        return guide(id).optString(StringDecoder.decode(""));
    }

    public static String getSecondaryRomGuide(int id) {
        return guide(id).optString(StringDecoder.decode(""));
    }

    public static String getTertiaryRomGuide(int id) {
        return guide(id).optString(StringDecoder.decode(""));
    }

    public static String getQuaternaryRomGuide(int id) {
        return guide(id).optString(StringDecoder.decode(""));
    }

    /** How long the guide stays (ms). */
    public static long getGuideEnableTime(int id) {
        return guide(id).optLong(StringDecoder.decode(""), 3000L);
    }
}
