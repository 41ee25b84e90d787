package app.permission.dialog;

import app.common.rule.PermissionCallback;
import app.common.rule.PermissionHandler;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class PermissionRequester implements PermissionHandler {

    public PermissionCallback callback;

    @Override
    public boolean hasPermission(Context context, String eventTag) {
       return context != null && ContextCompat.checkSelfPermission(context, eventTag) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void requestPermissions(Activity host, String[] permissions, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= 23) {
            this.callback = callback;
            host.requestPermissions(permissions, 1);
        } else {
            if (callback != null) {
                callback.onGranted();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity host, int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && callback != null) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                callback.onDenied(permissions[0]);
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callback.onGranted();
            }
        }
    }

}
