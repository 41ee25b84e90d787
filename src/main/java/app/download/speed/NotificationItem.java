package app.download.speed;

import android.app.Notification;
import android.content.Context;

import app.download.error.ParcelableException;
import app.download.service.DownloadManager2;

/**
 * A download's notification item: each status it is told builds the download's notification (its name, and its
 * progress while it runs) and hands it to the notification service (postNotification).
 */
public class NotificationItem extends DownloadTask {
    public NotificationItem() {
        super(0, null);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void notifyStateChanged(ParcelableException e, boolean speedStats) {
        Context context = DownloadManager2.getAppContext();
        if (context == null) {
            return;
        }
        boolean running = state == 1 || state == 2 || state == 4 || state == 11;
        int percent = rangeEnd > 0 ? (int) (rangeStart * 100 / rangeEnd) : 0;
        postNotification(new Notification.Builder(context)
                .setSmallIcon(running ? android.R.drawable.stat_sys_download : android.R.drawable.stat_sys_download_done)
                .setContentTitle(name)
                .setProgress(running ? 100 : 0, percent, running && rangeEnd <= 0)
                .setOngoing(running)
                .build());
    }
}
