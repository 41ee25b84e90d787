package app.download.task;

import app.download.speed.NotificationItem;

/** Keeps each download's notification item (NotificationItem) in step with its status. */
public class NotificationListener extends SpeedRecordingListener {
    @Override
    public app.download.speed.DownloadTask createRecorder() {
        return new NotificationItem();
    }
}
