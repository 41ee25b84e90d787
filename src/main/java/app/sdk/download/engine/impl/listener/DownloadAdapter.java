package app.sdk.download.engine.impl.listener;

import app.download.DownloadTask;
import app.download.error.ParcelableException;

/** A download listener that ignores the steps it does not override. */
public abstract class DownloadAdapter implements DownloadListener {
    @Override
    public void onPrepare(DownloadTask task) {
    }

    @Override
    public void onStart(DownloadTask task) {
    }

    @Override
    public void onFirstSuccess(DownloadTask task) {
    }

    @Override
    public void onProgress(DownloadTask task) {
    }

    @Override
    public void onPause(DownloadTask task) {
    }

    @Override
    public void onSuccess(DownloadTask task) {
    }

    @Override
    public void onFailed(DownloadTask task, ParcelableException error) {
    }

    @Override
    public void onCancel(DownloadTask task) {
    }
}
