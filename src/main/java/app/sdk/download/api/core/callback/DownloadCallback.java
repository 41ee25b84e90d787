package app.sdk.download.api.core.callback;

/** Told whether a download may write where it saves. */
public interface DownloadCallback {
    void onAllowed();

    void onDenied(String permission);
}
