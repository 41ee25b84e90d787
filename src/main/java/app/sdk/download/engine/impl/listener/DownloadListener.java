package app.sdk.download.engine.impl.listener;

import app.download.DownloadTask;
import app.download.error.ParcelableException;

/** Told the engine's steps of one download. */
public interface DownloadListener {
    void onPrepare(DownloadTask task);

    void onStart(DownloadTask task);

    void onFirstSuccess(DownloadTask task);

    void onProgress(DownloadTask task);

    void onPause(DownloadTask task);

    void onSuccess(DownloadTask task);

    void onFailed(DownloadTask task, ParcelableException error);

    void onCancel(DownloadTask task);
}
