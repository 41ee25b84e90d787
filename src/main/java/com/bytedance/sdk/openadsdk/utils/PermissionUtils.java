package com.bytedance.sdk.openadsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.permission.PermissionChecker;
import com.bytedance.sdk.openadsdk.core.widget.DelegateActivity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runtime permissions for code that holds no Activity: permissions already held are granted at once, the
 * others are asked for by DelegateActivity, whose result comes back here under the request's id.
 */
public final class PermissionUtils {
    private static final Map<String, PermissionCallback> pending = new ConcurrentHashMap<>();

    private PermissionUtils() {}

    public interface PermissionCallback {
        void onGranted();

        void onDenied(String permission);
    }

    public static void requestPermissions(String id, String[] permissions, PermissionCallback callback) {
        Context context = SdkContext.getContext();
        boolean granted = true;
        for (String permission : permissions) {
            granted &= PermissionChecker.getInstance().hasPermission(context, permission);
        }
        if (granted) {
            callback.onGranted();
            return;
        }
        pending.put(id, callback);
        Bundle extras = new Bundle();
        extras.putString(DelegateActivity.EXTRA_ID, id);
        extras.putStringArray(DelegateActivity.EXTRA_PERMISSIONS, permissions);
        DelegateActivity.start(context, DelegateActivity.TYPE_PERMISSION, extras);
    }

    /** The answer of the request with this id: granted when every permission was, else denied with the first refused. */
    public static void onRequestPermissionsResult(String id, String[] permissions, int[] grantResults) {
        PermissionCallback callback = pending.remove(id);
        if (callback == null) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                callback.onDenied(permissions[i]);
                return;
            }
        }
        callback.onGranted();
    }
}
