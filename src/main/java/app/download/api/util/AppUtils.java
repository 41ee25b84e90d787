package app.download.api.util;

import android.content.Context;

/** Facts of the host app that the download layer's adapters ask for. */
public final class AppUtils {
    private AppUtils() {}

    /** The SDK level the app is built for, which decides whether runtime permissions apply to it. */
    public static int getTargetSdk(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }
}
