package com.bytedance.sdk.openadsdk.core;

import android.app.Activity;
import android.app.ActivityManager;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.b.c_2;
import com.bytedance.sdk.openadsdk.cache2.CleanPolicy;
import com.bytedance.sdk.openadsdk.TTDownloadEventLogger;

/** The SDK's settings as given at its start (TTAdSdk.init). */
public final class AdConfig {
    private static final AdConfig INSTANCE = new AdConfig();
    private final TTCustomController defaultController = new TTCustomController();
    private final CleanPolicy templateCachePolicy = new c_2(15, 3);

    private AdConfig() {}

    public static AdConfig getInstance() {
        return INSTANCE;
    }

    public boolean isDebugMode() {
        TTAdConfig config = TTAdSdk.getConfig();
        return config != null && config.isDebug();
    }

    public String getAppId() {
        TTAdConfig config = TTAdSdk.getConfig();
        return config == null ? null : config.getAppId();
    }

    public String getAppName() {
        TTAdConfig config = TTAdSdk.getConfig();
        return config == null ? null : config.getAppName();
    }

    /** Whether the host lets ads' app downloads show their notification. */
    public boolean isAllowShowNotify() {
        TTAdConfig config = TTAdSdk.getConfig();
        return config != null && config.isAllowShowNotify();
    }

    /** The slot that entries saved without one are filed under: the app's own id. */
    public String getDefaultSlotId() {
        return getAppId();
    }

    /** The host's permission controller; the host gave none, so the default one that allows each use. */
    public TTCustomController getPermissionController() {
        return defaultController;
    }

    /** Told of each cached template folder the SDK uses: it marks it used and trims the folder's siblings. */
    public CleanPolicy getCacheListener() {
        return templateCachePolicy;
    }

    /** True when the host lets ads' apps download without asking on this network type (NetworkUtils' numbers). */
    public boolean isDownloadTypeBlocked(int networkType) {
        TTAdConfig config = TTAdSdk.getConfig();
        if (config == null) {
            return false;
        }
        for (int type : config.getDirectDownloadNetworkType()) {
            if (type == networkType) {
                return true;
            }
        }
        return false;
    }

    /** True when the app has left the screen, as it does for the browser an ad opens. */
    public boolean isDirectDownloadAllowed() {
        ActivityManager.RunningAppProcessInfo state = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(state);
        return state.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /** True while the Activity is still shown (neither finishing nor destroyed). */
    public boolean isActivityBlocked(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** The host's logger of download events; null when the host gave none. */
    public TTDownloadEventLogger getDownloadEventLogger() {
        TTAdConfig config = TTAdSdk.getConfig();
        return config == null ? null : config.getDownloadEventLogger();
    }
}
