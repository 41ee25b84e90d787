// Stands in for the system's OAID service client (com.miui.deviceid), which is not in this tree: no OAID
// service is present, so there is no OAID.
package com.miui.deviceid;

import android.content.Context;

public class IdentifierManager {
    public static String getOAID(Context context) {
        return null;
    }
}
