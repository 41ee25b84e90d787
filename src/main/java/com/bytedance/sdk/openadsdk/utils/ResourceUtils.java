package com.bytedance.sdk.openadsdk.utils;

import android.content.Context;

/** The SDK's views, layouts, integer values, styles and strings, found by name in the host app's resources. */
public final class ResourceUtils {
    private ResourceUtils() {}

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getInteger(Context context, String name) {
        return context.getResources().getInteger(
                context.getResources().getIdentifier(name, "integer", context.getPackageName()));
    }

    public static int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    public static String getString(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
