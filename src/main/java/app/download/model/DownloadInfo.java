package app.download.model;

import app.download.DownloadTask;

/** A download request handed to the engine: the task record it runs. */
public class DownloadInfo {
    private final DownloadTask entry;

    public DownloadInfo(DownloadTask entry) {
        this.entry = entry;
    }

    public DownloadTask getEntry() {
        return entry;
    }

    public int getTaskId() {
        return entry == null ? 0 : entry.getTaskIdOrCreate();
    }
}
