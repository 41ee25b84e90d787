package com.bytedance.sdk.openadsdk.utils;

import android.content.Context;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** Ad helpers: screen heights, values of an ad's log extra (a JSON string), the ad's event key. */
public final class AdUtils {
    private AdUtils() {}

    private static DisplayMetrics metrics() {
        Context context = SdkContext.getContext();
        return context == null ? new DisplayMetrics() : context.getResources().getDisplayMetrics();
    }

    /** The usable screen height in dp. */
    public static int getScreenHeight() {
        DisplayMetrics metrics = metrics();
        return metrics.density == 0 ? 0 : (int) (metrics.heightPixels / metrics.density);
    }

    /** The display's whole height in pixels, system bars included. */
    public static int getTotalHeight() {
        Context context = SdkContext.getContext();
        if (context == null) {
            return 0;
        }
        DisplayMetrics real = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(real);
        return real.heightPixels;
    }

    /** The height in pixels that apps may draw in. */
    public static int getUsableHeight() {
        return metrics().heightPixels;
    }

    private static JSONObject logExtra(String logExtra) {
        try {
            return new JSONObject(logExtra);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static String extractExtraValue(String logExtra) {
        return logExtra(logExtra).optString("extra", null);
    }

    /** The time, in seconds, the ad was served. */
    public static long getTimestampSeconds(String logExtra) {
        return logExtra(logExtra).optLong("timestamp");
    }

    public static String getEventKey(AdInfo adInfo) {
        return adInfo == null ? null : adInfo.getAdKey();
    }

    public static String encode(String text) {
        return text == null ? null : Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
