package com.bytedance.sdk.openadsdk.utils;

import android.content.Context;

/** The SDK's views and layouts, found by name in the host app's resources. */
public final class ResourceUtils {
    private ResourceUtils() {}

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
