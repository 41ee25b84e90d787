// Stands in for the pay SDK's entry (HyDJ), which is not in this tree: init starts the SDK's parts that are
// here (event reports, device ids) with the game's AppInfo; onTerminate ends that session.
package com.xiaomi.hy.dj;

import android.app.Application;

import com.xiaomi.hy.dj.crypto.DeviceInfo;
import com.xiaomi.hy.dj.model.AppInfo;
import com.xiaomi.hy.dj.stat.ReportSender;

public class HyDJ {
    private static final HyDJ INSTANCE = new HyDJ();

    private AppInfo appInfo;

    private HyDJ() {
    }

    public static HyDJ getInstance() {
        return INSTANCE;
    }

    public void init(Application application, AppInfo appInfo, InitCallback callback) {
        try {
            ReportSender.init(application, appInfo.getAppid());
            DeviceInfo.initDeviceIds(application);
            this.appInfo = appInfo;
        } catch (RuntimeException e) {
            callback.onInitFail(String.valueOf(e.getMessage()));
            return;
        }
        callback.onInitCompleted();
    }

    /** The AppInfo given to init, or null before init and after onTerminate. */
    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void onTerminate(Application application) {
        appInfo = null;
    }
}
