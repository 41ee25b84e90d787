package app.download.task;

import app.download.DownloadTask;
import app.download.error.ParcelableException;

/**
 * Told of a download's status changes (the Notifier calls it), a method a status: onPending 1 (queued),
 * onStarted 2, onConnected 3 (first connection), onProgress 4, onRetrying 5, onRetryDelayed 7, onFailed -1,
 * onPaused -2, onSucceeded -3, onCanceled -4, onIntercepted -7 (held back before it ran).
 */
public interface DownloadListener {
    void onPending(DownloadTask task);

    void onFailed(DownloadTask task, ParcelableException e);

    void onStarted(DownloadTask task);

    void onRetrying(DownloadTask task, ParcelableException e);

    void onProgress(DownloadTask task);

    void onRetryDelayed(DownloadTask task, ParcelableException e);

    void onPaused(DownloadTask task);

    void onSucceeded(DownloadTask task);

    void onCanceled(DownloadTask task);

    void onConnected(DownloadTask task);

    void onIntercepted(DownloadTask task);
}
