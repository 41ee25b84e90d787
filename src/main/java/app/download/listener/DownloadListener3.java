package app.download.listener;

/** Download listener handed to the engine at set-up. */
public interface DownloadListener3 {
}
