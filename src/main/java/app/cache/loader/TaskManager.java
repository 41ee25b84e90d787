package app.cache.loader;

import app.cache.entry.SyncRecord;
import app.download.DownloadTask;
import app.sdk.download.core.prompt.BlockList;

import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONObject;

/** Reports what happened to a download: space cleaned for it, finished, its app installed. */
public class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    /** The outcome of freeing space for a download. */
    public void reportTransferStats(DownloadTask task, long before, long after, long required, long duration,
            long sleepMs, boolean success) {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decode(""), before);
            json.put(StringDecoder.decode(""), after);
            json.put(StringDecoder.decode(""), required);
            json.put(StringDecoder.decode(""), duration);
            json.put(StringDecoder.decode(""), sleepMs);
            json.put(StringDecoder.decode(""), success ? 1 : 0);
            putTaskDetails(json, task, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsonReporter.getInstance().sendCustomWithJson(StringDecoder.decode(""), json, TaskRegistry.getInstance().findRecord(task));
    }

    /** The app of a package was installed: its downloads' records are told and its pending prompt dropped. */
    public void stopTask(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        for (SyncRecord record : DownloadRepository.getInstance().records.values()) {
            if (packageName.equals(record.getType())) {
                record.setFinishedAt(System.currentTimeMillis());
                DownloadRepository.getInstance().saveRecord(record);
                JsonReporter.getInstance().reportWithRecord(StringDecoder.decode(""), record);
            }
        }
        BlockList.getInstance().clearPending(packageName);
    }

    public static void putTaskDetails(JSONObject json, DownloadTask task, boolean withPath) {
        if (json == null || task == null) {
            return;
        }
        try {
            json.put(StringDecoder.decode(""), task.getTaskIdOrCreate());
            json.put(StringDecoder.decode(""), task.getUrl());
            json.put(StringDecoder.decode(""), task.getFileName());
            json.put(StringDecoder.decode(""), task.getStatus());
            json.put(StringDecoder.decode(""), task.getCurrentBytes());
            json.put(StringDecoder.decode(""), task.getFileSize());
            json.put(StringDecoder.decode(""), task.getChunkCount());
            if (withPath) {
                json.put(StringDecoder.decode(""), task.getSavePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A download finished: its record keeps the time and the event is sent. */
    public static void onTaskComplete(DownloadTask task, SyncRecord record) {
        record.setFinishedAt(System.currentTimeMillis());
        DownloadRepository.getInstance().saveRecord(record);
        JsonReporter.getInstance().sendCustomWithJson(StringDecoder.decode(""), fillTaskInfo(new JSONObject(), task), record);
    }

    public static JSONObject fillTaskInfo(JSONObject json, DownloadTask task) {
        putTaskDetails(json, task, true);
        return json;
    }
}
