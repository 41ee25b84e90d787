/*
 * Holds the notification-side state of one download: id, name, an integer state code, a byte
 * range, a pause flag, a start time and a retry count. State changes made through applyState,
 * updateState or setRange store the new state and then call the subclass's notifyStateChanged.
 * postNotification keeps the built notification and hands it, with the current id and state, to
 * the DownloadTaskManager singleton.
 */
package app.download.speed;

import android.app.Notification;

import app.download.error.ParcelableException;

public abstract class DownloadTask {
    public int id;
    public String name;
    public Notification notification;
    public boolean paused;
    /**
     * Starts at 0, so a first updateState(0, ...) produces no callback.
     */
    public int state = 0;
    public long rangeStart;
    public long rangeEnd;
    public long startTime;
    public int retryCount;

    public DownloadTask(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public abstract void notifyStateChanged(ParcelableException e, boolean speedStats);

    public void bindInfo(final app.download.DownloadTask info) {
        // A null info is ignored, keeping the current id and name.
        if (info == null) {
            return;
        }
        id = info.getTaskIdOrCreate();
        name = info.getDisplayName();
    }

    // Unless forced, an unchanged state does not trigger a notification
    public void applyState(int state, ParcelableException e, boolean log, boolean force) {
        if (!force && this.state == state) return;
        // The state is stored before the callback, so notifyStateChanged and getState already see
        // the new value.
        this.state = state;
        notifyStateChanged(e, log);
    }

    public void updateState(int state, ParcelableException e, boolean log) {
        applyState(state, e, log, false);
    }

    public void setRangeStart(long start) {
        rangeStart = start;
    }

    public void setRangeEnd(long end) {
        rangeEnd = end;
    }

    public void setRange(long start, long end) {
        rangeStart = start;
        rangeEnd = end;
        // Assigns 4 directly, so unlike updateState it notifies even when the state was already 4,
        // always with no error and the flag false.
        state = 4;
        notifyStateChanged(null, false);
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public void postNotification(Notification notification) {
        // Id 0 marks an unbound task: nothing is stored or sent.
        if (id == 0 || notification == null) {
            return;
        }
        this.notification = notification;
        DownloadTaskManager.getInstance()
                .sendNotificationToService(id, state, notification);
    }

    public long getStartTime() {
        // 0 means unset, so the first call stamps the current time and later calls return that
        // same value.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        return startTime;
    }

    public synchronized void incrementRetryCount() {
        retryCount++;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getRangeStart() {
        return rangeStart;
    }

    public long getRangeEnd() {
        return rangeEnd;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public Notification getNotification() {
        return this.notification;
    }
}
