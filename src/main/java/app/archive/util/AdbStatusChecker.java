package app.archive.util;

import android.content.Context;
import android.provider.Settings;

import com.rendavio.rodlopoa.StringDecoder;

/** Switches of the updater that the device itself holds. */
public class AdbStatusChecker {
    /** True when the device's global setting named by key is 1: updates are switched off there. */
    public static boolean checkAdbDisabled(Context context, String key) {
        try {
            return Settings.Global.getInt(context.getContentResolver(), key, 0) == 1;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean readStaticFlagOne() {
        return readStaticFlag(StringDecoder.decode(""));
    }

    public static boolean readStaticFlagTwo() {
        return readStaticFlag(StringDecoder.decode(""));
    }

    public static boolean readStaticFlagThree() {
        return readStaticFlag(StringDecoder.decode(""));
    }

    public static boolean readStaticFlagFour() {
        return readStaticFlag(StringDecoder.decode(""));
    }

    /** A static boolean of the ROM's build class (false where the ROM has none). */
    public static boolean readStaticFlag(String field) {
        try {
            return Class.forName(StringDecoder.decode("")).getField(field).getBoolean(null);
        } catch (Throwable e) {
            return false;
        }
    }
}
