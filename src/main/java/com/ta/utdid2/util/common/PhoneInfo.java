package com.ta.utdid2.util.common;

import android.content.Context;
import android.telephony.TelephonyManager;

/** The phone's IMEI and IMSI; null when there is no phone or the app may not read them. */
public class PhoneInfo {
    public static String getImei(Context context) {
        try {
            return telephony(context).getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getImsi(Context context) {
        try {
            return telephony(context).getSubscriberId();
        } catch (Exception e) {
            return null;
        }
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
