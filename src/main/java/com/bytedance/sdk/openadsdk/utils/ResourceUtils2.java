package com.bytedance.sdk.openadsdk.utils;

import android.content.Context;

/** The SDK's layouts and integer values, found by name in the host app's resources. */
public final class ResourceUtils2 {
    private ResourceUtils2() {}

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getInteger(Context context, String name) {
        return context.getResources().getInteger(
                context.getResources().getIdentifier(name, "integer", context.getPackageName()));
    }
}
