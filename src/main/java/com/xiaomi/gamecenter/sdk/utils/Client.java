package com.xiaomi.gamecenter.sdk.utils;

import android.content.Context;

/** The game-center client's facts about the running game. */
public class Client {
    /** The device's ids for reports; empty until the host sets them. */
    public static String UDID = "";
    public static String OAID = "";

    /** The channel the game was distributed through: the store that installed it, or null. */
    public static String getChannel(Context context) {
        try {
            return context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
