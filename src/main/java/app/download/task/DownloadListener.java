package app.download.task;

import app.download.DownloadTask;
import app.download.error.ParcelableException;

/**
 * Told of a download's status changes (the Notifier calls it). The status each method stands for, as
 * SpeedRecordingListener records them: onPending 1 (queued), onConnected 2 (started), onProgress 4,
 * onPendingFailed -1 (failed), onStarted -2 (paused), onPaused -3 (finished); and as the Notifier sends the
 * others: onCompleted 3 (first connection), onConnectedFailed 5 (retrying), onProgressFailed 7 (retry later),
 * onCanceled -4, onRetry -7 (held back before it ran).
 */
public interface DownloadListener {
    void onPending(DownloadTask task);

    void onPendingFailed(DownloadTask task, ParcelableException e);

    void onConnected(DownloadTask task);

    void onConnectedFailed(DownloadTask task, ParcelableException e);

    void onProgress(DownloadTask task);

    void onProgressFailed(DownloadTask task, ParcelableException e);

    void onStarted(DownloadTask task);

    void onPaused(DownloadTask task);

    void onCanceled(DownloadTask task);

    void onCompleted(DownloadTask task);

    void onRetry(DownloadTask task);
}
