/*
 * Holds the names that describe this app's required permissions, activities, resource filters and
 * classes, and passes them to CheckApkElementUtil to be checked against the running package. Each
 * name is produced by StringDecoder when the class is loaded, so the arrays are fixed for the life
 * of the process. It also resolves which activity of a given package answers a launcher-style
 * intent.
 */
package com.xiaomi.hy.dj.crypto;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.gamecenter.sdk.utils.CheckApkElementUtil;

public class ApkChecker {

    /**
     * Decoded once at class load; checkPermissionsAndActivities passes the whole array to
     * checkPermissions.
     */
    public static final String[] permissionNames = new String[]{
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("")
    };
    /**
     * Decoded at class load and given to checkActivities together with permissionNames.
     */
    public static final String[] activityNames = new String[]{
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
    };
    /**
     * Resource names and excludes are empty arrays, so checkResource receives only the four
     * filters below as non-empty input.
     */
    public static final String[] resourceNames = new String[]{};
    public static final String[] resourceExcludes = new String[]{};
    public static final String[] resourceFilters = new String[]{
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("")
    };
    /**
     * Kept private, unlike the other lists, and reached only through checkClasses.
     */
    private static final String[] classNames = new String[]{
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("")
    };

    /**
     * Returns the first resolved activity whose package equals packageName; when none matches, it
     * returns a decoded prefix followed by packageName, so the result is never null for a non-null
     * packageName.
     */
    public static String findLauncherActivity(Context context, String packageName) {
        Intent launcherIntent = new Intent(StringDecoder.decode(""), null);
        launcherIntent.addCategory(StringDecoder.decode(""));
        launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Flags 0 applies no extra match filtering to the query; the list is walked in the order
        // the package manager returns it.
        List<ResolveInfo> infoList = context.getPackageManager().queryIntentActivities(launcherIntent, 0);
        for (ResolveInfo info : infoList) {
            // Comparison is exact and case-sensitive, and the first match wins if the package
            // declares several matching activities.
            if (info.activityInfo.packageName.equals(packageName)) {
                return info.activityInfo.name;
            }
        }
        return StringDecoder.decode("") + packageName;
    }

    public static void checkPermissionsAndActivities(Context context) {
        CheckApkElementUtil.checkPermissions(context, permissionNames);
        CheckApkElementUtil.checkActivities(context, activityNames);
    }

    /**
     * The asset check takes no name lists, only the context.
     */
    public static void checkResourcesAndAssets(Context context) {
        CheckApkElementUtil.checkResource(context, resourceNames, resourceExcludes, resourceFilters);
        CheckApkElementUtil.checkAssets(context);
    }

    public static void checkClasses(Context context) {
        CheckApkElementUtil.checkClasses(context, classNames);
    }
}
