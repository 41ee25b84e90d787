package app.download.listener;

/** Told that enough storage was freed for a download to go on. */
public interface SyncListener {
    void onComplete();
}
