package app.download.event;

import app.download.DownloadTask;

/** Told the events of a download's notification (clicks, install). */
public interface DownloadEventListener {
    void onEvent(int event, DownloadTask task, String packageName, String extra);

    /** The events it takes, as a task status (DownloadUtils.toTaskStatus): DONE takes the install events too. */
    int getEventType();
}
