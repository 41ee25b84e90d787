package app.download.telemetry;

import org.json.JSONObject;

/** Receives the engine's statistics events. */
public interface DownloadMonitor {
    void onEvent(String event, JSONObject data);
}
