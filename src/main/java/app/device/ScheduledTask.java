package app.device;

import android.content.Context;

import org.json.JSONException;

/**
 * A task the EventManager runs on its report thread. After a failure it is retried after the
 * next of its intervals; a recurring task comes back at getNextTime.
 */
public abstract class ScheduledTask {
    public final Context context;
    public final String appId;
    public int failures;
    public volatile boolean stopped;

    public ScheduledTask(Context context) {
        this.context = context;
        this.appId = context.getPackageName();
    }

    public abstract boolean isRecurring();

    public abstract long getNextTime();

    public abstract long[] getIntervals();

    public abstract boolean performTask() throws JSONException;

    public abstract String getTaskName();

    /** Milliseconds until the next run. */
    public long getDelay() {
        if (stopped) {
            return Long.MAX_VALUE;
        }
        if (failures > 0) {
            long[] intervals = getIntervals();
            return intervals[Math.min(failures, intervals.length) - 1];
        }
        return Math.max(0, getNextTime() - System.currentTimeMillis());
    }

    /** Runs the task; true when it is done and is not to be scheduled again. */
    public boolean execute() {
        if (stopped) {
            return true;
        }
        boolean ok;
        try {
            ok = performTask();
        } catch (Exception e) {
            ErrorLogger.logThrowable(e);
            ok = false;
        }
        failures = ok ? 0 : failures + 1;
        return ok && !isRecurring();
    }

    public void stop() {
        stopped = true;
    }
}
