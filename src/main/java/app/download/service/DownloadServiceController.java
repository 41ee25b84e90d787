package app.download.service;

import android.app.Notification;
import android.content.Intent;
import android.os.IBinder;

import app.download.model.DownloadInfo;

import java.lang.ref.WeakReference;

/** Controls the Service that runs downloads (in this process or in the independent download process). */
public interface DownloadServiceController {
    void onStartCommand(Intent intent, int flags, int startId);

    void onDestroy();

    IBinder onBind(Intent intent);

    void start();

    void enqueueTask(DownloadInfo info);

    void showForeground(int id, Notification notification);

    void stopForegroundCompat(boolean removeNotification);

    void cancelNotification(int id);

    void deactivate();

    void stopIfIdle();

    void onTaskRemoved(DownloadInfo info);

    void onRecord(DownloadServiceListener listener);

    boolean isActive();

    boolean isForeground();

    void setPriority(int priority);

    void setServiceRef(WeakReference ref);
}
