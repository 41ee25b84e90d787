package app.cache.loader;

import app.download.settings.SettingsStore;

import org.json.JSONObject;

/**
 * A download's install-guide settings (the "install_guide" object of its settings): on which ROMs the guide
 * shows, how often, and which installer package each ROM's guide covers.
 */
public class StatusUtils {

    private static JSONObject guide(int id) {
        JSONObject json = SettingsStore.obtain(id).optJSONObject("install_guide");
        return json != null ? json : new JSONObject();
    }

    /** Days over which attempts and shows are counted. */
    public static int getRetryCount(int id) {
        return guide(id).optInt("days", 1);
    }

    /** Shows allowed per attempt over those days. */
    public static double getScaleFactor(int id) {
        return guide(id).optDouble("show_rate", 1.0);
    }

    /** Days between two guides. */
    public static int getMaxThreads(int id) {
        return guide(id).optInt("interval_days", 0);
    }

    public static boolean isFlagOn(int id) {
        return guide(id).optInt("enable", 0) == 1;
    }

    public static boolean isGateOpen(int id) {
        return guide(id).optInt("enable_xiaomi", 0) == 1;
    }

    public static boolean isCacheEnabled(int id) {
        return guide(id).optInt("enable_oppo", 0) == 1;
    }

    public static boolean isFlagOnByDefault(int id) {
        return guide(id).optInt("enable_vivo", 0) == 1;
    }

    public static boolean isFlagEnabledDefault(int id) {
        return guide(id).optInt("enable_huawei", 0) == 1;
    }

    public static String getPrimaryRomGuide(int id) {
        return guide(id).optString("xiaomi_installer");
    }

    public static String getSecondaryRomGuide(int id) {
        return guide(id).optString("oppo_installer");
    }

    public static String getTertiaryRomGuide(int id) {
        return guide(id).optString("vivo_installer");
    }

    public static String getQuaternaryRomGuide(int id) {
        return guide(id).optString("huawei_installer");
    }

    /** How long the guide stays (ms). */
    public static long getGuideEnableTime(int id) {
        return guide(id).optLong("show_time", 3000L);
    }
}
