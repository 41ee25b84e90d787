package app.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.File;

public class ContextProvider {
    public static Context getAppContext(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    /** The signing certificates of an archive (null when it can't be read). */
    public static Signature[] getArchiveSignatures(Context context, File archive) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(archive.getPath(), PackageManager.GET_SIGNATURES);
        return info == null ? null : info.signatures;
    }
}
