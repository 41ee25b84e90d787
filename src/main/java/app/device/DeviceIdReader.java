package app.device;

import android.telephony.TelephonyManager;

import com.rendavio.rodlopoa.StringDecoder;

/*
 * Thin wrapper around TelephonyManager.getDeviceId().
 */
public class DeviceIdReader {
    /**
     * Same contract as {@link TelephonyManager#getDeviceId()}; logs a line
     * first when debug logging is on.
     */
    public static String readDeviceId(TelephonyManager tm) {
        if (ErrorLogger.debug) {
            ErrorLogger.log(StringDecoder.decode(""), null);
        }
        return tm.getDeviceId();
    }
}
