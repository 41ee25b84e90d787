package app.device;

import android.content.Context;

import com.rendavio.rodlopoa.CommonUtils;
import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigTask extends ScheduledTask {

    public static final long[] RETRY_DELAYS_A = {
            60000, 60000, 60000,
            120000, 120000, 120000,
            180000, 180000
    };
    public static final long[] RETRY_DELAYS_B = {
            180000, 180000,
            360000, 360000,
            540000, 540000
    };
    public static final long[] RETRY_DELAYS_C = {
            10000, 10000,
            20000, 20000,
            60000, 60000,
            180000, 180000,
            540000, 540000
    };
    public IdManager config;
    public EventFilter timeProvider;

    public ConfigTask(Context context, IdManager configManager, EventFilter timeProvider) {
        super(context);
        this.config = configManager;
        this.timeProvider = timeProvider;
    }

    @Override
    public boolean isRecurring() {
        return true;
    }

    @Override
    public long getNextTime() {
        long delay = timeProvider.isDaytime() ? 21600000 : 43200000;
        return config.getTimestamp() + delay;
    }

    @Override
    public long[] getIntervals() {
        switch (config.getSourceState()) {
            case 0:
                return RETRY_DELAYS_C;
            case 2:
                return RETRY_DELAYS_A;
            case 1:
                return RETRY_DELAYS_B;
            default:
                ErrorLogger.log(null);
                return RETRY_DELAYS_B;
        }
    }

    @Override
    public boolean performTask() throws JSONException {
        JSONObject payload = new JSONObject();
        JSONObject header = config.getLoadedData();
        if (header != null) {
            payload.put(StringDecoder.decode(""), StringDecoder.decode(""));
            payload.put(StringDecoder.decode(""), header);
            payload.put(StringDecoder.decode(""), System.currentTimeMillis());
            JSONObject response = NetworkClient.send(RequestFactory.build(appId, config.getLoadedData(), NetworkClient.getInstance().sharedConfig, true, CommonUtils.getKey()), payload);
            if (response != null) {
                String newA = response.optString(StringDecoder.decode(""), "");
                String newB = response.optString(StringDecoder.decode(""), "");
                String newC = response.optString(StringDecoder.decode(""), "");
                return config.saveRemoteIds(response, newA, newB, newC);
            }
        } else {
            ErrorLogger.log(null);
        }
        return false;
    }

    @Override
    public String getTaskName() {
        return StringDecoder.decode("");
    }
}
