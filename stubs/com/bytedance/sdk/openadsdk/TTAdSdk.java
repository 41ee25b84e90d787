package com.bytedance.sdk.openadsdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.SdkContext;

/**
 * Stand-in for the openadsdk entry. {@link #init} hands the application context and the settings to
 * the SDK's own start ({@link #startSdk}); the ads themselves come from {@link TTAdNative}'s placeholders.
 */
public final class TTAdSdk {
    private static volatile Context context;
    private static volatile TTAdConfig config;

    private TTAdSdk() {}

    public static TTAdManager init(Context ctx, TTAdConfig adConfig) {
        startSdk(ctx.getApplicationContext(), adConfig);
        return TTAdManagerFactory.a();
    }

    /** The ad shell's form; its flag changes nothing in this stand-in. */
    public static TTAdManager init(Context ctx, TTAdConfig adConfig, boolean flag) {
        return init(ctx, adConfig);
    }

    /** The one place where the SDK's own start runs: the SDK core (SdkContext) is handed the context here. */
    private static void startSdk(Context appContext, TTAdConfig adConfig) {
        context = appContext;
        config = adConfig;
        SdkContext.init(appContext);
    }

    public static boolean isInitSuccess() {
        return context != null;
    }

    public static Context getContext() {
        return context;
    }

    public static TTAdConfig getConfig() {
        return config;
    }
}
