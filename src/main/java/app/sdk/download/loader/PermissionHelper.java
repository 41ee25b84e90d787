package app.sdk.download.loader;

import app.cache.loader.AppContext;
import app.common.rule.PermissionHandler;

import android.app.Activity;

/** Checks and asks the permissions a download needs, through the host's permission handler. */
public class PermissionHelper {
    public static boolean isPermissionGranted(String permission) {
        PermissionHandler handler = AppContext.getPermissionHandler();
        return handler != null && handler.hasPermission(AppContext.getContext(), permission);
    }

    /** Asks from the shown Activity; with none the permission counts as denied. */
    public static void requestPermissions(String[] permissions, final PermissionCallback callback) {
        PermissionHandler handler = AppContext.getPermissionHandler();
        Activity activity = AppContext.getCurrentActivity();
        if (handler == null || activity == null) {
            callback.onDenied(permissions.length > 0 ? permissions[0] : null);
            return;
        }
        handler.requestPermissions(activity, permissions, new app.common.rule.PermissionCallback() {
            @Override
            public void onGranted() {
                callback.onGranted();
            }

            @Override
            public void onDenied(String permission) {
                callback.onDenied(permission);
            }
        });
    }

    public interface PermissionCallback {
        void onDenied(String permission);

        void onGranted();
    }
}
