package com.rendavio.rodlopoa;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public final class AdSdkInitializer {
    private static boolean initialized;
    private static String appId = "";

    public static void init(Context context, String appId, String appName) {
        try {
            if (initialized) {
                return;
            }
            final TTAdConfig config = new TTAdConfig.Builder()
                    .appId(appId)
                    .useTextureView(false)
                    .appName(appName)
                    .titleBarTheme(1)
                    .allowShowNotify(true)
                    .allowShowPageWhenScreenLock(true)
                    .debug(false)
                    .directDownloadNetworkType(1, 2, 3, 5, 4)
                    .supportMultiProcess(false)
                    .asyncInit(true)
                    .build();
            TTAdSdk.init(context, config,false);
            AdSdkInitializer.appId = appId;
            initialized = true;
        } catch (Throwable ignored) {
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getAppId() {
        return appId;
    }

    public static TTAdManager getManager() {
        return TTAdManagerFactory.a();
    }
}
