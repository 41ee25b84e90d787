package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

/** The SDK's start and the context its parts run in. */
public final class SdkContext {
    private static volatile Context context;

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
}
