// Stands in for the game-center report SDK's SIM facts (com.wali.gamecenter.report.utils), not in this tree:
// the IMSI from the telephony service (which needs the phone-state permission).
package com.wali.gamecenter.report.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class ZSIMInfo {
    public static String getIMSI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getSubscriberId();
    }
}
