package app.download.telemetry;

import app.download.DownloadTask;

import org.json.JSONObject;

/** Receives the engine's per-task events. */
public interface DownloadErrorListener {
    void onTaskEvent(DownloadTask task, String event, JSONObject data);
}
