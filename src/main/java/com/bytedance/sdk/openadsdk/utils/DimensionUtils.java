package com.bytedance.sdk.openadsdk.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.bytedance.sdk.openadsdk.core.SdkContext;

import org.json.JSONObject;

/** Adds the screen's size and density to an event's JSON. */
public final class DimensionUtils {
    private DimensionUtils() {}

    public static void addScreenInfo(JSONObject json) {
        Context context = SdkContext.getContext();
        if (json == null || context == null) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        try {
            json.put("screen_width", metrics.widthPixels);
            json.put("screen_height", metrics.heightPixels);
            json.put("density", metrics.density);
        } catch (Exception ignored) {
        }
    }
}
