package app.download.util;

import android.os.Build;

/** Which maker's system installer the device has, for the install guide. */
public class DeviceRom {
    private static boolean madeBy(String maker) {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.equalsIgnoreCase(maker)
                || Build.BRAND != null && Build.BRAND.equalsIgnoreCase(maker);
    }

    public static boolean matchesBuildVariant() {
        return madeBy("xiaomi") || madeBy("redmi");
    }

    public static boolean matchesPrimaryRom() {
        return madeBy("oppo") || madeBy("oneplus") || madeBy("realme");
    }

    public static boolean matchesSecondaryRom() {
        return madeBy("vivo");
    }

    public static boolean matchesDefaultRom() {
        return madeBy("huawei") || madeBy("honor");
    }
}
