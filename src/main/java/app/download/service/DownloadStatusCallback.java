package app.download.service;

import app.download.DownloadTask;

/** Told when a task's status moves on outside its worker (e.g. a paused task the retry scheduler picks up). */
public interface DownloadStatusCallback {
    void onStatusChanged(DownloadTask task, int status, int reason);
}
