package app.device;

import android.app.Application;

/** While periodic reporting is on: stores the pending records every minute. */
public class PeriodicTask extends ScheduledTask {
    public static final long[] INTERVALS = {60000};
    public final IdManager ids;
    public final AppConfig config;
    public long lastRunTime;

    public PeriodicTask(Application app, IdManager ids, AppConfig config) {
        super(app);
        this.ids = ids;
        this.config = config;
    }

    @Override
    public boolean isRecurring() {
        return true;
    }

    @Override
    public long getNextTime() {
        return lastRunTime + 60000;
    }

    @Override
    public long[] getIntervals() {
        return INTERVALS;
    }

    @Override
    public boolean performTask() {
        lastRunTime = System.currentTimeMillis();
        EventManager.flush();
        return true;
    }

    @Override
    public String getTaskName() {
        return "periodic";
    }
}
