package com.bytedance.sdk.openadsdk.preload.geckox.utils;

import android.content.Context;

/** The app context the package code was started with. */
public final class ContextHolder {
    private static volatile Context context;

    private ContextHolder() {}

    public static void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }
}
