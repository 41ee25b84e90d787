package app.sdk.download.engine.impl.service;

import app.download.DownloadTask;
import app.download.service.DownloadManager2;
import app.download.util.DownloadUtils;

import android.content.Context;

/** The engine's stored downloads as one context sees them. */
public class DownloadServiceHelper {
    private static final DownloadServiceHelper INSTANCE = new DownloadServiceHelper();

    public static DownloadServiceHelper with(Context context) {
        DownloadManager2.setAppContext(context);
        return INSTANCE;
    }

    public DownloadTask getTask(int id) {
        return DownloadManager2.getConnectionFactory().getTask(id);
    }

    /** Drops the download's files and stored record. */
    public void clearTask(int id) {
        DownloadTask task = getTask(id);
        if (task != null) {
            DownloadUtils.cleanupTask(task);
        }
        DownloadManager2.getConnectionFactory().removeTaskAndSegments(id);
    }
}
