package app.device;

import android.content.Context;

public class DelayedSyncTask extends BatchUploadTask {

    public boolean succeeded;

    public DelayedSyncTask(Context context, EventStore store, AppConfig config, IdManager settings) {
        super(context, store, config, settings);
    }

    @Override
    public long getNextTime() {
        return succeeded ? Long.MAX_VALUE : 0L;
    }

    @Override
    public boolean performTask() {
        return succeeded = super.performTask();
    }
}
