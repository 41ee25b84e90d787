// Stands in for the game-center SDK's device facts for stat reports (GeneralStatInfo), which are not in this
// tree. Phone ids (IMEI, IMSI) can't be read by apps on current Android, so they are empty; the user agent
// is built from the device's build facts; the player's fuid is kept as set.
package com.xiaomi.gamecenter.sdk;

import android.os.Build;

public class GeneralStatInfo {
    private static long fuid;

    public static String getImeiMd5() {
        return "";
    }

    public static String getImeiSha1() {
        return "";
    }

    public static String getImsi() {
        return "";
    }

    public static String getUnionId() {
        return "";
    }

    public static String getUa() {
        return Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE + "|" + Build.VERSION.SDK_INT;
    }

    public static void setFuid(long value) {
        fuid = value;
    }
}
