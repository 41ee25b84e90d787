package app.sdk.download.api.core.model;

import app.download.DownloadTask;

/** Told each progress step of an ad download. */
public interface ProgressListener {
    void onProgress(DownloadTask task);
}
