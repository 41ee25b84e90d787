package com.ss.android.socialbase.downloader.impls;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.download.service.DownloadManager2;

import com.rendavio.rodlopoa.StringDecoder;

/**
 * The engine's Service, started by DownloadManager2.startDownloadService: keeps the engine's context; the
 * worker's alarm retry starts it with the task's id, whose download then runs again.
 */
public class DownloadHandleService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        DownloadManager2.setAppContext(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int taskId = intent != null ? intent.getIntExtra(StringDecoder.decode(""), 0) : 0;
        if (taskId != 0) {
            DownloadManager2.getStorageProvider().restartTask(taskId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
