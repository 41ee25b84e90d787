package com.miui.zeus.mimo.sdk.utils;

import android.content.Context;

/** The application context the mimo SDK was started with. */
public final class AppContext {
    private static volatile Context context;

    private AppContext() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
