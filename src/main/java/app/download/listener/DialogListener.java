package app.download.listener;

import app.download.DownloadTask;

/** Event logger handed to the engine at set-up; it may take the clicks on a download's notification. */
public interface DialogListener {
    /** A click on an unfinished download; true when handled. */
    boolean tryDismiss(DownloadTask task);

    /** A click on a finished download; true when handled. */
    boolean tryShow(DownloadTask task);

    /** A click on a finished download whose app is installed already. */
    void onTaskDismissed(DownloadTask task);
}
