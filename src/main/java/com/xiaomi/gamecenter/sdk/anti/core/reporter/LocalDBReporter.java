package com.xiaomi.gamecenter.sdk.anti.core.reporter;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.gamecenter.sdk.anti.ReportConfig;
import com.xiaomi.gamecenter.sdk.anti.model.DeviceInfo;
import com.xiaomi.gamecenter.sdk.anti.model.UserInfo;

import java.util.Calendar;

/**
 * Play time counted while there is no network, per package: whole minutes and the time they are counted up to.
 * It is sent with the next report that gets through, then cleared.
 */
public class LocalDBReporter {
    private static final LocalDBReporter sInstance = new LocalDBReporter();
    private static final long ONE_MINUTE_MS = 60 * 1000;

    public static LocalDBReporter getInstance() {
        return sInstance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("anti_offline_reports", Context.MODE_PRIVATE);
    }

    /** {minutes played offline, the time they are counted up to}, or null when there is no record. */
    public synchronized long[] getOfflineData(Context context, String packageName) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains(packageName + ".time")) {
            return null;
        }
        return new long[] {prefs.getLong(packageName + ".minutes", 0), prefs.getLong(packageName + ".time", 0)};
    }

    /** A record counts only on the day it was made. */
    public boolean isRecordValid(long recordTime, long now) {
        Calendar record = Calendar.getInstance();
        record.setTimeInMillis(recordTime);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        return record.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && record.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }

    public synchronized void clearOfflineData(Context context, UserInfo userInfo, DeviceInfo deviceInfo, String packageName) {
        prefs(context).edit().remove(packageName + ".minutes").remove(packageName + ".time").apply();
    }

    /** Counts the minutes played since the last record and estimates the time left under today's limit. */
    public synchronized ReportResult saveOfflineReport(Context context, ReportResult lastResult, UserInfo userInfo,
            DeviceInfo deviceInfo, String packageName) {
        long now = System.currentTimeMillis();
        long minutes = 0;
        long countedUpTo = now;
        long[] record = getOfflineData(context, packageName);
        if (record != null && isRecordValid(record[1], now)) {
            long added = Math.max(0, (now - record[1]) / ONE_MINUTE_MS);
            minutes = record[0] + added;
            countedUpTo = record[1] + added * ONE_MINUTE_MS;
        }
        prefs(context).edit().putLong(packageName + ".minutes", minutes).putLong(packageName + ".time", countedUpTo).apply();

        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        boolean holiday = day == Calendar.SATURDAY || day == Calendar.SUNDAY;
        long limit = holiday ? ReportConfig.holidayLimitMillis : ReportConfig.dailyLimitMillis;
        long played = minutes * ONE_MINUTE_MS;

        ReportResult result = new ReportResult(packageName);
        if (userInfo != null) {
            try {
                result.setFuid(Long.parseLong(userInfo.getFuid()));
            } catch (NumberFormatException e) {
            }
        }
        result.setOffline(true);
        result.setRetCode(200);
        result.setServerTimeStamp(now);
        result.setReceivedTime(System.nanoTime() / 1000000L);
        result.setTotalMillis(limit);
        result.setPlayedMillis(played);
        result.setLeftMillis(Math.max(0, limit - played));
        return result;
    }
}
