package app.device;

import android.content.Context;
import android.os.Bundle;

import com.rendavio.rodlopoa.CommonUtils;
import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONObject;

public class ReportTask extends ScheduledTask {

    public static final long[] DEFAULT_INTERVALS = {60000};

    public final EventStore sender;
    public final IdManager store;

    public long lastRunTime;

    public ReportTask(Context context, IdManager configManager, EventStore sender) {
        super(context);
        this.sender = sender;
        this.store = configManager;
    }

    @Override
    public long getNextTime() {
        return lastRunTime + 60000;
    }

    @Override
    public long[] getIntervals() {
        return DEFAULT_INTERVALS;
    }

    @Override
    public boolean isRecurring() {
        return false;
    }

    @Override
    public boolean performTask() {
        long timestamp = System.currentTimeMillis();
        final EventFilter ep = EventManager.getFilter();
        if (ep != null) {
            Bundle b = ep.getBundle(timestamp, 50000);
            if (b != null) {
                CommonUtils.sendBundle(StringDecoder.decode(""), b);
                CommonUtils.flush();
            }
        }
        if (store.getSourceState() != 0) {
            JSONObject payload = store.buildPayload();
            if (payload != null) {
                boolean success = sender.send(payload);
                lastRunTime = System.currentTimeMillis();
                return success;
            } else {
                ErrorLogger.log(null);
                return false;
            }
        }
        return false;
    }

    @Override
    public String getTaskName() {
        return StringDecoder.decode("");
    }
}
