package app.device;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DeviceIdProvider {

    public final static AtomicBoolean initialized = new AtomicBoolean(false);

    public static String deviceId = "";

    // Loads the stored id once; a random UUID is generated and persisted when none is stored
    public static synchronized String getOrCreateDeviceId(SharedPreferences sp) {
        if (initialized.compareAndSet(false, true)) {
            deviceId = sp.getString(StringDecoder.decode(""), "");
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString();
                sp.edit().putString(StringDecoder.decode(""), deviceId).apply();
            }
        }
        return deviceId;
    }
}
