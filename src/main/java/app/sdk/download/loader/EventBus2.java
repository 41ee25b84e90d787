package app.sdk.download.loader;

import app.cache.loader.DownloadRepository;
import app.cache.loader.JsonReporter;
import app.cache.loader.TaskManager;
import app.download.DownloadTask;

import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONObject;

/** The download controller's events, sent through the layer's reporter. */
public class EventBus2 {
    private static final EventBus2 INSTANCE = new EventBus2();

    public static EventBus2 getInstance() {
        return INSTANCE;
    }

    public void sendWithJson(String tag, JSONObject json, DownloadRepository.TaskSpec spec) {
        JsonReporter.getInstance().sendBundleEvent(tag, json, bundleOf(spec));
    }

    public void reportWithItem(String tag, DownloadRepository.TaskSpec spec) {
        sendWithJson(tag, null, spec);
    }

    public void reportWithCode(String tag, int code, DownloadRepository.TaskSpec spec) {
        sendWithJson(tag, json(StringDecoder.decode(""), code), spec);
    }

    /** The outcome of a background ad download. */
    public void reportSendResult(long id, int result) {
        sendWithJson(StringDecoder.decode(""), json(StringDecoder.decode(""), result), DownloadRepository.getInstance().loadSpec(id));
    }

    public void reportSendResultDefault(long id, int result) {
        reportSendResult(id, result);
    }

    /** The engine's first answer for a download. */
    public void reportCompleted(DownloadTask task) {
        JsonReporter.getInstance().sendCustomWithJson(StringDecoder.decode(""), TaskManager.fillTaskInfo(new JSONObject(), task),
                null);
    }

    /** A step of an ad's download (3 active, 4 paused, 5 finished, 2 result to the app). */
    public void reportTypedEvent(long id, int type, DownloadTask task) {
        JSONObject json = TaskManager.fillTaskInfo(json(StringDecoder.decode(""), type), task);
        sendWithJson(StringDecoder.decode(""), json, DownloadRepository.getInstance().loadSpec(id));
    }

    private static DownloadRepository.ModelBundle bundleOf(DownloadRepository.TaskSpec spec) {
        return spec == null ? null : new DownloadRepository.ModelBundle(spec.id, spec.model, spec.eventConfig, spec.controller);
    }

    private static JSONObject json(String key, int value) {
        JSONObject json = new JSONObject();
        try {
            json.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
