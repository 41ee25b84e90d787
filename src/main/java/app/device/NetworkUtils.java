package app.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.rendavio.rodlopoa.StringDecoder;

/*
 * Connectivity helpers.
 */
public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(StringDecoder.decode(""));
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null && ni.isAvailable()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    // Returns a label for the active network: one for Wi-Fi, one per class of
    // mobile network type, or null when there is no available network or it
    // is neither Wi-Fi nor mobile.
    public static String networkType(Context context) {
        String result = null;
        NetworkInfo info = null;
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(StringDecoder.decode(""));
            info = cm.getActiveNetworkInfo();
        } catch (SecurityException ex) {
            ErrorLogger.log(ex);
        }
        if (info == null || !info.isAvailable()) {
            return null;
        }
        String planHint;
        int type = info.getType();
        if (1 == type) {
            planHint = "";
        } else if (type != 0) {
            return result;
        } else {
            TelephonyManager tm =
                    (TelephonyManager) context.getSystemService(StringDecoder.decode(""));
            switch (tm.getNetworkType()) {
                case 1: // GPRS
                case 2: // EDGE
                case 4: // CDMA
                case 7: // 1xRTT
                case 11: // IDEN
                case 16: // GSM
                    planHint = "";
                    break;
                case 3: // UMTS
                case 5: // EVDO_0
                case 6: // EVDO_A
                case 8: // HSDPA
                case 9: // HSUPA
                case 10: // HSPA
                case 12: // EVDO_B
                case 14: // eHRPD
                case 15: // HSPAP
                case 17: // TD_SCDMA
                    planHint = "";
                    break;
                case 13: // LTE
                case 18: // IWLAN
                case 19: // LTE_CA
                    planHint = "";
                    break;
                default:
                    planHint = "";
                    break;
            }
        }
        result = StringDecoder.decode(planHint);
        return result;
    }
}
