package app.download.install;

import app.sdk.download.engine.install.InstallPromptCallback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONObject;

/** Sends the user to allow installs from this app when the system does not allow them yet. */
public class InstallPermissionHelper {
    /** True when the settings screen was opened. */
    public static boolean request(Context context, Intent installIntent, JSONObject prompt, InstallPromptCallback callback) {
        if (context == null || Build.VERSION.SDK_INT < 26 || context.getPackageManager().canRequestPackageInstalls()) {
            return false;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
