package com.rendavio.rodlopoa;

import android.app.Activity;
import android.app.ActivityManager;

public final class AppProcessUtils {
    private AppProcessUtils() {}

    /** Whether the app's process is not the one in front. */
    public static boolean isAppBackground(Activity activity) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
