package app.common.api;

import java.io.File;

import org.json.JSONObject;

/** The host's handler of a finished download file that needs its own processing. */
public interface EventReceiver {
    void handleFile(String type, String path, File output, JSONObject extra);
}
