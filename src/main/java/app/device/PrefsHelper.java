package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.rendavio.rodlopoa.OaidListener;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.Map;

import org.json.JSONObject;

public final class PrefsHelper {
    public static final String TAG = PrefsHelper.class.getSimpleName() + StringDecoder.decode("");

    public static Invoker<OaidManager> factory = new Invoker<OaidManager>() {
        @Override
        public final OaidManager compute(Object... args) {
            return new OaidManager((Context) args[0]);
        }
    };

    public static void flushCache(Context context) {
        factory.invoke(context).ensureLoaded();
    }

    public static String loadIdFromPrefs(SharedPreferences sp) {
        long startTime = SystemClock.elapsedRealtime();
        String result = DeviceIdProvider.getOrCreateDeviceId(sp);
        String message = TAG + StringDecoder.decode("") + (SystemClock.elapsedRealtime() - startTime) + StringDecoder.decode("");
        DebugLog.log(StringDecoder.decode(""), message);
        return result;
    }

    public static String getStringOrNull(JSONObject identity) {
        if (identity != null) {
            return identity.optString(StringDecoder.decode(""), null);
        }
        return null;
    }

    public static void registerListener(OaidListener listener) {
        OaidManager.setListener(listener);
    }

    public static Map<String, String> loadAllFromPrefs(Context context, SharedPreferences sp) {
        long startTime = SystemClock.elapsedRealtime();
        Map<String, String> idMap = factory.invoke(context).getIdMap(100);
        String message = TAG + StringDecoder.decode("") + (SystemClock.elapsedRealtime() - startTime) + StringDecoder.decode("");
        DebugLog.log(StringDecoder.decode(""), message);
        return idMap;
    }
}
