package app.common.rule;

/** Told the outcome of a runtime-permission request. */
public interface PermissionCallback {
    void onGranted();

    void onDenied(String permission);
}
