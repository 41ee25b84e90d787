package com.ss.android.socialbase.downloader.impls;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.download.service.DownloadManager2;

/** The engine's Service, started by DownloadManager2.startDownloadService: keeps the engine's context. */
public class DownloadHandleService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        DownloadManager2.setAppContext(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
