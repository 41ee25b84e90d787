package app.download.listener;

import org.json.JSONObject;

/** Supplies the engine's JSON settings. */
public interface AppSettingsProvider {
    JSONObject getSettings();
}
