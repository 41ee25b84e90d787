package app.download.listener;

import app.download.model.DownloadInfo;

public interface TaskListener {
    void onStatusChanged(DownloadInfo info, int status);

    void onProgress(DownloadInfo info, int progress);
}
