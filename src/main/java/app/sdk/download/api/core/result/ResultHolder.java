package app.sdk.download.api.core.result;

import app.download.DownloadTask;

/** The short state of an ad download handed to its status listeners. */
public class ResultHolder {
    public int id;
    public int status;
    public long currentBytes;
    public long totalBytes;
    public String fileName;

    public void update(DownloadTask task) {
        id = task.getTaskIdOrCreate();
        status = task.getStatus();
        currentBytes = task.getCurrentBytes();
        totalBytes = task.getFileSize();
        fileName = task.getName();
    }
}
