package app.download.listener;

import app.download.error.ParcelableException;

/** Outcome of finalising a download (moving the temporary file to its target). */
public interface DownloadListener2 {
    void onSuccess();

    void onFailed(ParcelableException e);
}
