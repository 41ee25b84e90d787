package app.download.model;

import app.download.DownloadTask;
import app.download.depend.BackoffPolicy;
import app.download.depend.ConnectionInfo;
import app.download.depend.UrlRedirector;
import app.download.listener.AdListener;
import app.download.service.ConnectionPool;
import app.download.service.DownloadQueue;
import app.download.service.ViewNode;
import app.download.task.DownloadListener;

/**
 * A download request handed to the engine: the task record it runs, and what the caller may set for this
 * download (left null, the engine's defaults apply).
 */
public class DownloadInfo {
    private final DownloadTask entry;
    public DownloadListener listener;
    public DownloadQueue chunkStrategy;
    public ConnectionPool chunkAdjuster;
    public UrlRedirector urlRedirector;
    public BackoffPolicy backoffPolicy;
    public ViewNode retryDelay;
    public AdListener monitorListener;
    public ConnectionInfo connectionInfo;

    public DownloadInfo(DownloadTask entry) {
        this.entry = entry;
    }

    public DownloadTask getEntry() {
        return entry;
    }

    public int getTaskId() {
        return entry == null ? 0 : entry.getTaskIdOrCreate();
    }

    public DownloadListener getListener() {
        return listener;
    }

    public DownloadQueue getChunkStrategy() {
        return chunkStrategy;
    }

    public ConnectionPool getChunkAdjuster() {
        return chunkAdjuster;
    }

    public UrlRedirector getUrlRedirector() {
        return urlRedirector;
    }

    public BackoffPolicy getBackoffPolicy() {
        return backoffPolicy;
    }

    public ViewNode getHttpClient() {
        return retryDelay;
    }

    public AdListener getMonitorListener() {
        return monitorListener;
    }

    public ConnectionInfo getConnectionInfo() {
        return connectionInfo;
    }
}
