// Stands in for the game-center SDK's click reports, which are not in this tree: writes them to the log.
package com.xiaomi.gamecenter.sdk.report;

import android.util.Log;

public class ReportData {
    private static final String TAG = "ReportData";

    public static void createPayClick(String page, String position, String payType) {
        Log.i(TAG, "pay click " + page + "/" + position + "/" + payType);
    }

    public static void createClickData(String page, String position) {
        Log.i(TAG, "click " + page + "/" + position);
    }
}
