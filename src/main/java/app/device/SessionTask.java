package app.device;

import android.app.Application;

/** Once a session is active: uploads what has been stored so far. */
public class SessionTask extends ScheduledTask {
    public static final long[] INTERVALS = {30000};
    public final IdManager ids;

    public SessionTask(Application app, IdManager ids) {
        super(app);
        this.ids = ids;
    }

    @Override
    public boolean isRecurring() {
        return false;
    }

    @Override
    public long getNextTime() {
        return 0;
    }

    @Override
    public long[] getIntervals() {
        return INTERVALS;
    }

    @Override
    public boolean performTask() {
        EventManager manager = EventManager.instance;
        boolean sent = manager != null && manager.store.upload(ids.getLoadedData());
        if (manager != null) {
            manager.uploadPending = false;
        }
        return sent;
    }

    @Override
    public String getTaskName() {
        return "session";
    }
}
