package com.xiaomi.gamecenter.sdk.anti.core;

import android.content.Context;

import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.gamecenter.sdk.anti.LimitType;
import com.xiaomi.gamecenter.sdk.anti.core.reporter.ReportCallback;
import com.xiaomi.gamecenter.sdk.anti.core.reporter.ReportResult;
import com.xiaomi.gamecenter.sdk.anti.core.reporter.ReportScheduler;
import com.xiaomi.gamecenter.sdk.anti.model.AppInfo2;
import com.xiaomi.gamecenter.sdk.anti.model.DeviceInfo;
import com.xiaomi.gamecenter.sdk.anti.model.UserInfo;

/**
 * Anti-addiction play-time reporting: holds the game's, the device's and the signed-in player's facts and the
 * game's listener, and hands the game's requests to the report scheduler.
 */
public class AntiManager {
    private static final AntiManager sInstance = new AntiManager();
    private static final String SDK_VERSION = StringDecoder.decode("");

    /** Told the play time left and why a reminder fires, on the main thread. */
    public interface ReportListener {
        void onTimeUpdate(String packageName, LimitType limitType, ReportResult result);
    }

    private volatile UserInfo userInfo;
    private DeviceInfo deviceInfo;
    private AppInfo2 appInfo;
    private ReportListener reportListener;
    private ReportCallback reportCallback;

    public static AntiManager getInstance() {
        return sInstance;
    }

    public synchronized void init(Context context, AppInfo2 appInfo, DeviceInfo deviceInfo, ReportListener listener) {
        this.appInfo = appInfo;
        this.deviceInfo = deviceInfo;
        this.reportListener = listener;
        if (reportCallback == null) {
            reportCallback = new ReportScheduler(context);
        }
    }

    /** The game is on screen for the signed-in player: its play time is reported from now on. */
    public void onReportRequest(String packageName) {
        reportCallback.onReportRequest(packageName);
    }

    public void onForegroundChanged(boolean visible) {
        reportCallback.onForegroundChanged(visible);
    }

    public synchronized void release() {
        if (reportCallback != null) {
            reportCallback.release();
            reportCallback = null;
        }
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public AppInfo2 getAppInfo() {
        return appInfo;
    }

    public ReportListener getReportListener() {
        return reportListener;
    }
}
