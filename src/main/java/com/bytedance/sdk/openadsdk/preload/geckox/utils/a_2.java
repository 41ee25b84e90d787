package com.bytedance.sdk.openadsdk.preload.geckox.utils;

import android.content.Context;

/** The app id a config falls back to when none is given: the app's package name. */
public final class a_2 {
    private a_2() {}

    public static String a(Context context) {
        return context.getPackageName();
    }
}
