package app.archive.util;

/** Reads a system property through android.os.SystemProperties, which apps reach only by reflection. */
public class SystemPropertyReader {
    public static String read(String key, String defaultValue) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class, String.class).invoke(null, key, defaultValue);
        } catch (Throwable e) {
            return defaultValue;
        }
    }
}
