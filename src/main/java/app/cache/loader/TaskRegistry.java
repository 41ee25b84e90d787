package app.cache.loader;

import app.cache.entry.SyncRecord;
import app.common.data.AppConfig;
import app.common.data.DownloadConfig;
import app.common.data.DownloadInfo;
import app.download.DownloadTask;

/** Finds and makes the download records of engine tasks and ads. */
public class TaskRegistry {
    private static final TaskRegistry INSTANCE = new TaskRegistry();

    public static TaskRegistry getInstance() {
        return INSTANCE;
    }

    public SyncRecord getRecord(long id) {
        return DownloadRepository.getInstance().getRecordById(id);
    }

    public SyncRecord findRecord(DownloadTask task) {
        return DownloadRepository.getInstance().getRecordByTask(task);
    }

    /** The task's record, made from the task when there is none. */
    public SyncRecord toRecord(DownloadTask task) {
        SyncRecord record = findRecord(task);
        if (record == null && task != null) {
            record = new SyncRecord();
            record.setRecordId(task.getTaskIdOrCreate());
            record.setPageIndex(task.getTaskIdOrCreate());
            record.setUrl(task.getUrl());
            record.setName(task.getDisplayName());
        }
        return record;
    }

    /** Keeps a record for the task so its later events can be reported. */
    public void add(DownloadTask task) {
        if (task != null && findRecord(task) == null) {
            DownloadRepository.getInstance().saveRecord(toRecord(task));
        }
    }

    public void registerRecord(DownloadInfo model, DownloadConfig controller, AppConfig eventConfig) {
        if (model != null && eventConfig != null && controller != null) {
            DownloadRepository.getInstance().saveRecord(new SyncRecord(model, eventConfig, controller));
        }
    }
}
