// Stands in for the game-center SDK's schemes through which the payment app returns to the game, which are
// not in this tree: built from the game's package name.
package com.xiaomi.gamecenter.sdk.utils;

public class SchemeUtils {
    public static String getSchemeAliRequestFrom(String packageName) {
        return packageName;
    }

    public static String getSchemeAliReturn(String packageName) {
        return packageName.replace('.', '-') + "://pay";
    }
}
