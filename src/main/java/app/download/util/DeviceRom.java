package app.download.util;

import android.os.Build;

import com.rendavio.rodlopoa.StringDecoder;

/** Which maker's system installer the device has, for the install guide. */
public class DeviceRom {
    private static boolean madeBy(String maker) {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.equalsIgnoreCase(maker)
                || Build.BRAND != null && Build.BRAND.equalsIgnoreCase(maker);
    }

    public static boolean matchesBuildVariant() {
        return madeBy(StringDecoder.decode("")) || madeBy(StringDecoder.decode(""));
    }

    public static boolean matchesPrimaryRom() {
        return madeBy(StringDecoder.decode("")) || madeBy(StringDecoder.decode("")) || madeBy(StringDecoder.decode(""));
    }

    public static boolean matchesSecondaryRom() {
        return madeBy(StringDecoder.decode(""));
    }

    public static boolean matchesDefaultRom() {
        return madeBy(StringDecoder.decode("")) || madeBy(StringDecoder.decode(""));
    }
}
