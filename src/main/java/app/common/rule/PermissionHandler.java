package app.common.rule;

import android.app.Activity;
import android.content.Context;

/** Checks and requests runtime permissions for the downloader. */
public interface PermissionHandler {
    boolean hasPermission(Context context, String permission);

    void requestPermissions(Activity host, String[] permissions, PermissionCallback callback);

    void onRequestPermissionsResult(Activity host, int requestCode, String[] permissions, int[] grantResults);
}
