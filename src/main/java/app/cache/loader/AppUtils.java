package app.cache.loader;

import app.sdk.download.api.core.model.DownloadParams;

import android.content.Context;

/** Helpers of the ad download controller and the install guide. */
public class AppUtils {
    public static int dpToPx(Context context, float dp) {
        return (int) (PackageUtils.dpToPx(context, dp) + 0.5f);
    }

    /** The ad's app is already installed. */
    public static boolean isSpecialTask(DownloadParams model) {
        return model != null && PackageUtils.isPackageInstalled(AppContext.getContext(), model.getPackageName());
    }

    /** The downloaded APK at the path can be read as a package. */
    public static boolean isPackageIntact(String path) {
        return PackageUtils.fileExists(path) && AppContext.getContext() != null
                && AppContext.getContext().getPackageManager().getPackageArchiveInfo(path, 0) != null;
    }

    public static void reportCurrentStack() {
        PackageUtils.reportCurrentStack();
    }
}
