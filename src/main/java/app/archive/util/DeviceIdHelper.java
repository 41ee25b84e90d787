package app.archive.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/** Device ids for the update request; "" where the platform withholds them. */
public class DeviceIdHelper {
    public static String getDeviceId(Context context) {
        try {
            String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getSystemDeviceId() {
        try {
            return Build.VERSION.SDK_INT >= 26 ? Build.getSerial() : Build.SERIAL;
        } catch (Throwable e) {
            return "";
        }
    }
}
