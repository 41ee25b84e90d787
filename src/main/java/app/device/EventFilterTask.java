package app.device;

import android.app.Application;

/** Ends a session whose last page was left longer ago than the session timeout. */
public class EventFilterTask extends ScheduledTask {
    public static final long[] INTERVALS = {60000};
    public final IdManager ids;
    public final EventFilter filter;
    public long lastRunTime;

    public EventFilterTask(Application app, IdManager ids, EventFilter filter) {
        super(app);
        this.ids = ids;
        this.filter = filter;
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
        EventManager manager = EventManager.instance;
        if (manager != null && filter.sessionId != null && !filter.isActive()
                && lastRunTime - filter.lastPageTime > manager.config.getSessionTimeout()) {
            EventManager.enqueue(EventFilter.createSessionEndRecord());
        }
        return true;
    }

    @Override
    public String getTaskName() {
        return "session-check";
    }
}
