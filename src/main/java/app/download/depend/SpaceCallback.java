package app.download.depend;

/** Told when the storage asked for through a BackoffPolicy is free. */
public interface SpaceCallback {
    void onReady();
}
