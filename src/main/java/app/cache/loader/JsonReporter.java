package app.cache.loader;

import app.cache.entry.SyncRecord;
import app.common.data.AppConfig;
import app.common.data.DownloadInfo;
import app.common.model.AnalyticsEvent;
import app.download.DownloadTask;
import app.download.api.sdk.common.config.DownloadEventHandler;
import app.download.error.ParcelableException;

import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONObject;

/** Builds the download layer's events and hands them to the host's event handler. */
public class JsonReporter {
    private static final JsonReporter INSTANCE = new JsonReporter();

    public static JsonReporter getInstance() {
        return INSTANCE;
    }

    public void reportWithRecord(String tag, SyncRecord record) {
        sendCustom(tag, null, null, record);
    }

    public void sendCustomWithJson(String tag, JSONObject json, SyncRecord record) {
        sendCustom(tag, null, json, record);
    }

    public void sendLabelEvent(String tag, String label, SyncRecord record) {
        sendCustom(tag, label, null, record);
    }

    public void sendCustom(String tag, String label, JSONObject json, SyncRecord record) {
        if (record == null) {
            send(tag, label, json, 0L, false);
        } else {
            send(tag, label, json, record.getRecordId(), record.isPremium());
        }
    }

    public void sendInfoEvent(String tag, DownloadInfo info, AppConfig appConfig) {
        send(tag, null, null, info == null ? 0L : info.getId(), appConfig != null && appConfig.isPremium());
    }

    public void sendBundleEvent(String tag, JSONObject json, DownloadRepository.ModelBundle bundle) {
        send(tag, null, json, bundle == null ? 0L : bundle.id, bundle != null && bundle.appConfig != null
                && bundle.appConfig.isPremium());
    }

    /** A failed download, with its error. */
    public void reportState(DownloadTask task, ParcelableException error) {
        sendCustomWithJson(StringDecoder.decode(""), errorJson(new JSONObject(), error), TaskRegistry.getInstance().findRecord(task));
    }

    /** A failed download, with its error and the task's state. */
    public void reportFullState(DownloadTask task, ParcelableException error) {
        JSONObject json = errorJson(TaskManager.fillTaskInfo(new JSONObject(), task), error);
        sendCustomWithJson(StringDecoder.decode(""), json, TaskRegistry.getInstance().findRecord(task));
    }

    private static JSONObject errorJson(JSONObject json, ParcelableException error) {
        try {
            if (error != null) {
                json.put(StringDecoder.decode(""), error.getCode());
                json.put(StringDecoder.decode(""), error.getDetail());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    private void send(String tag, String label, JSONObject json, long adId, boolean v3) {
        DownloadEventHandler handler = AppContext.getEventHandler();
        if (handler == null) {
            return;
        }
        AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder()
                .setAction(tag)
                .setLabel(label)
                .setValue(String.valueOf(adId))
                .setParams(json == null ? new JSONObject() : PackageUtils.copyJson(json))
                .setTimestamp(System.currentTimeMillis())
                .build();
        if (v3) {
            handler.onV3Event(event);
        } else {
            handler.onEvent(event);
        }
    }
}
