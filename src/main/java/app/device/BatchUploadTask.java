package app.device;

import android.content.Context;

/** Uploads the stored records in packs, every minute. */
public class BatchUploadTask extends ScheduledTask {
    public static final long[] INTERVALS = {60000, 120000, 300000};
    public final EventStore store;
    public final AppConfig config;
    public final IdManager ids;
    public long lastRunTime;

    public BatchUploadTask(Context context, EventStore store, AppConfig config, IdManager ids) {
        super(context);
        this.store = store;
        this.config = config;
        this.ids = ids;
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
        return config.isEnabled() && store.upload(ids.getLoadedData());
    }

    @Override
    public String getTaskName() {
        return "upload";
    }
}
