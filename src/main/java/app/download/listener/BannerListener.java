package app.download.listener;

import app.download.DownloadTask;

/** Install listener handed to the engine at set-up: handles a finished file before it is installed. */
public interface BannerListener {
    void handle(DownloadTask task);

    boolean needsHandle(DownloadTask task);
}
