package com.ss.android.socialbase.downloader.impls;

import app.download.DownloadTask;
import app.download.callback.DownloadCallbacks;
import app.download.model.DownloadInfo;
import app.download.service.DownloadManager2;

import com.ss.android.socialbase.downloader.downloader.j;

/** Server side of the independent download process: requests go to the engine's dispatcher there. */
public class m extends j.a_2 {
    @Override
    public void a(DownloadTask request) {
        DownloadCallbacks callbacks = DownloadManager2.getStorageProvider();
        if (request != null && callbacks != null) {
            callbacks.notifyTask(new DownloadInfo(request));
        }
    }

    @Override
    public void l(int priority) {
        android.os.Process.setThreadPriority(priority);
    }
}
