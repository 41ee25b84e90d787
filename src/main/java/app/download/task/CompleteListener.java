package app.download.task;

import app.download.DownloadTask;

/** Told when a download waits (for storage or new URLs) before it goes on (status 11). */
public interface CompleteListener {
    void onWaitingForRecord(DownloadTask task);
}
