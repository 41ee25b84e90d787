package app.device;

import android.content.Context;

public class ReportOnceTask extends ReportTask {

    public boolean succeeded;

    public ReportOnceTask(Context context, IdManager settings, EventStore store) {
        super(context, settings, store);
    }

    @Override
    public long getNextTime() {
        return succeeded ? Long.MAX_VALUE : 0;
    }

    @Override
    public boolean performTask() {
        return succeeded = super.performTask();
    }
}
