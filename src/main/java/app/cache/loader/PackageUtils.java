package app.cache.loader;

import app.common.data.DownloadInfo;
import app.download.log.Logger2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

import org.json.JSONObject;

/** Package, file, JSON and view helpers of the download layer. */
public class PackageUtils {
    private static final String TAG = "PackageUtils";

    public static JSONObject copyJson(JSONObject json) {
        JSONObject copy = new JSONObject();
        if (json != null) {
            try {
                copy = new JSONObject(json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return copy;
    }

    public static long optLong(JSONObject json, String key) {
        return json == null ? 0L : json.optLong(key, 0L);
    }

    /** Logs where an unexpected state was met. */
    public static void reportCurrentStack() {
        Logger2.warn(TAG, Log.getStackTraceString(new Throwable()));
    }

    public static <T> T firstNonNull(T[] values) {
        if (values != null) {
            for (T value : values) {
                if (value != null) {
                    return value;
                }
            }
        }
        return null;
    }

    /** The ad's app can be opened in an app market: it names a package and a market is installed. */
    public static boolean canUseMarket(DownloadInfo info) {
        Context context = AppContext.getContext();
        if (info == null || context == null || TextUtils.isEmpty(info.getPackageName())) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + info.getPackageName()));
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    /** The APK at the path is already installed in this or a newer version. */
    public static boolean isNewerOrEqualApk(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(path, 0);
        if (archive == null) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(archive.packageName, 0);
            return installed.versionCode >= archive.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static Drawable getArchiveIcon(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(path, 0);
        if (archive == null || archive.applicationInfo == null) {
            return null;
        }
        ApplicationInfo info = archive.applicationInfo;
        info.sourceDir = path;
        info.publicSourceDir = path;
        return info.loadIcon(pm);
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void finishActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
