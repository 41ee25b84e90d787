package app.cache.loader;

import app.cache.entry.SyncRecord;
import app.common.data.AppConfig;
import app.common.data.DownloadConfig;
import app.common.data.DownloadInfo;
import app.download.DownloadTask;
import app.sdk.download.api.core.model.DownloadParams;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The ad downloads the layer knows: each ad's model, event settings and handling (by ad id), and the download
 * records, kept in the app's preferences so a download can be found again after a restart.
 */
public class DownloadRepository {
    private static final String PREFS = "ad_download_records";
    private static volatile DownloadRepository instance;

    public final Map<Long, DownloadInfo> models = new ConcurrentHashMap<>();
    public final Map<Long, AppConfig> appConfigs = new ConcurrentHashMap<>();
    public final Map<Long, DownloadConfig> configs = new ConcurrentHashMap<>();
    public final Map<Long, SyncRecord> records = new ConcurrentHashMap<>();
    private boolean loaded;

    public static DownloadRepository getInstance() {
        if (instance == null) {
            synchronized (DownloadRepository.class) {
                if (instance == null) {
                    instance = new DownloadRepository();
                }
            }
        }
        return instance;
    }

    public void putModel(DownloadInfo info) {
        if (info != null) {
            models.put(info.getId(), info);
        }
    }

    public void putConfigs(long id, AppConfig appConfig, DownloadConfig config) {
        if (appConfig != null) {
            appConfigs.put(id, appConfig);
        }
        if (config != null) {
            configs.put(id, config);
        }
    }

    public DownloadInfo getInfo(long id) {
        return models.get(id);
    }

    public SyncRecord getRecordById(long id) {
        ensureLoaded();
        return records.get(id);
    }

    public SyncRecord findRecord(long id) {
        return getRecordById(id);
    }

    /** The record of an engine task: by its download id, else by its URL. */
    public SyncRecord getRecordByTask(DownloadTask task) {
        if (task == null) {
            return null;
        }
        ensureLoaded();
        for (SyncRecord record : records.values()) {
            if (record.getPageIndex() == task.getTaskIdOrCreate()) {
                return record;
            }
        }
        for (SyncRecord record : records.values()) {
            if (!TextUtils.isEmpty(record.getUrl()) && record.getUrl().equals(task.getUrl())) {
                return record;
            }
        }
        return null;
    }

    public void addRecord(SyncRecord record) {
        saveRecord(record);
    }

    public void saveRecord(SyncRecord record) {
        if (record == null) {
            return;
        }
        ensureLoaded();
        records.put(record.getRecordId(), record);
        Context context = AppContext.getContext();
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString(String.valueOf(record.getRecordId()), record.toJson().toString()).apply();
        }
    }

    public synchronized void ensureLoaded() {
        Context context = AppContext.getContext();
        if (loaded || context == null) {
            return;
        }
        loaded = true;
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            try {
                SyncRecord record = SyncRecord.fromJson(new JSONObject(String.valueOf(entry.getValue())));
                if (record != null && !records.containsKey(record.getRecordId())) {
                    records.put(record.getRecordId(), record);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public TaskSpec loadSpec(long id) {
        TaskSpec spec = new TaskSpec();
        spec.id = id;
        DownloadInfo info = models.get(id);
        spec.model = info instanceof DownloadParams ? (DownloadParams) info : null;
        spec.eventConfig = appConfigs.get(id);
        spec.controller = configs.get(id);
        return spec;
    }

    /** An ad's model with the settings it was opened with. */
    public static class ModelBundle {
        public final long id;
        public final DownloadInfo info;
        public final AppConfig appConfig;
        public final DownloadConfig config;

        public ModelBundle(long id, DownloadInfo info, AppConfig appConfig, DownloadConfig config) {
            this.id = id;
            this.info = info;
            this.appConfig = appConfig;
            this.config = config;
        }
    }

    /** What the download controller of one ad works from. */
    public static class TaskSpec {
        public long id;
        public DownloadParams model;
        public DownloadConfig controller;
        public AppConfig eventConfig;

        /** True when a part is missing: the ad was not bound before its download started. */
        public boolean isActive() {
            return model == null || controller == null || eventConfig == null;
        }
    }
}
