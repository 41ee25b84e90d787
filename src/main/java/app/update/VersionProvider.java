package app.update;

import android.content.Context;

/** The version of the app that hosts the component. */
public class VersionProvider {
    public static volatile VersionProvider instance;
    public final Context context;

    public VersionProvider(Context context) {
        this.context = ContextProvider.getAppContext(context);
    }

    public static synchronized VersionProvider getInstance(Context context) {
        if (instance == null) {
            instance = new VersionProvider(context);
        }
        return instance;
    }

    public Version getVersion() {
        try {
            return new Version(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            return new Version("");
        }
    }
}
