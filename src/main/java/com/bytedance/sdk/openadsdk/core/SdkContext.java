package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.settings.AdConfigCallback;

/** The SDK's start and the context its parts run in. */
public final class SdkContext {
    private static volatile Context context;
    private static volatile AdConfigCallback settings;

    private SdkContext() {}

    public static void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    /** The settings store, once the SDK's start has made it; null before. */
    public static AdConfigCallback getSettings() {
        return settings;
    }

    public static void setSettings(AdConfigCallback store) {
        settings = store;
    }
}
