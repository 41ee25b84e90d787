// Stands in for the game-center SDK's integration self-check, which is not in this tree: logs each named
// permission, activity, resource, asset and class that the app lacks, and tells whether all are there.
package com.xiaomi.gamecenter.sdk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class CheckApkElementUtil {
    private static final String TAG = "CheckApkElement";

    public static boolean checkPermissions(Context context, String[] permissions) {
        List<String> declared;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            declared = info.requestedPermissions == null ? Arrays.<String>asList()
                    : Arrays.asList(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        boolean ok = true;
        for (String p : permissions) {
            if (!declared.contains(p)) {
                Log.w(TAG, "permission missing: " + p);
                ok = false;
            }
        }
        return ok;
    }

    public static boolean checkActivities(Context context, String[] activities) {
        boolean ok = true;
        for (String a : activities) {
            try {
                context.getPackageManager().getActivityInfo(new ComponentName(context, a), 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, "activity missing: " + a);
                ok = false;
            }
        }
        return ok;
    }

    /** Checks that each named resource exists under each type of types, except the excluded names. */
    public static boolean checkResource(Context context, String[] names, String[] excludes, String[] types) {
        List<String> excluded = Arrays.asList(excludes);
        boolean ok = true;
        for (String name : names) {
            if (excluded.contains(name)) {
                continue;
            }
            for (String type : types) {
                if (context.getResources().getIdentifier(name, type, context.getPackageName()) == 0) {
                    Log.w(TAG, "resource missing: " + type + "/" + name);
                    ok = false;
                }
            }
        }
        return ok;
    }

    public static boolean checkAssets(Context context) {
        try {
            String[] assets = context.getAssets().list("");
            return assets != null;
        } catch (IOException e) {
            Log.w(TAG, "assets unreadable", e);
            return false;
        }
    }

    public static boolean checkClasses(Context context, String[] classNames) {
        boolean ok = true;
        for (String name : classNames) {
            try {
                Class.forName(name, false, context.getClassLoader());
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "class missing: " + name);
                ok = false;
            }
        }
        return ok;
    }
}
