package com.xiaomi.analytics;

/**
 * Stands in for the host analytics SDK's Analytics facade (com.xiaomi.analytics), which is not part of
 * this project: only the switch that lets the update of its component run.
 */
public class Analytics {
    public static volatile boolean updateEnable = true;

    public static boolean isUpdateEnable() {
        return updateEnable;
    }
}
