// Stands in for the game-center SDK's UI helpers, which are not in this tree: sorts a URI by its scheme
// (web, game center, service SDK, other), shows toasts, and tells whether an Intent has an Activity.
package com.xiaomi.gamecenter.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class UiUtils {
    public enum SchemeType {
        HTTP, GAMECENTER, MISERVICESDK, OTHER
    }

    public static SchemeType getSchemeType(String uri) {
        String scheme = Uri.parse(uri).getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return SchemeType.HTTP;
        }
        if ("migamecenter".equalsIgnoreCase(scheme)) {
            return SchemeType.GAMECENTER;
        }
        if ("miservicesdk".equalsIgnoreCase(scheme)) {
            return SchemeType.MISERVICESDK;
        }
        return SchemeType.OTHER;
    }

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
