package app.download.install;

import app.download.DownloadTask;

import android.content.Context;

/** The host's handler of the app downloader's events. */
public interface DownloadStatusListener {
    void onEvent(int id, int type, String packageName, int status, long durationMs);

    void onTaskError(DownloadTask task);

    void handleMessage(Context context, String packageName);

    boolean isReady();

    boolean isAllowed(int id, boolean allow);

    void onStatusEvent(int id, int type, String message, String packageName, String extra);
}
