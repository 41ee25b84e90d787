package app.cache.clean;

/** Waits for the host to free space for a download (kept by the download's URL). */
public interface EventCallback {
}
