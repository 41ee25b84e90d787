package app.sdk.lib.common.base.callback;

import app.common.rule.PermissionCallback;

/** A permission callback that only needs to know of a grant. */
public abstract class DownloadCallback implements PermissionCallback {
    @Override
    public void onDenied(String permission) {
    }
}
