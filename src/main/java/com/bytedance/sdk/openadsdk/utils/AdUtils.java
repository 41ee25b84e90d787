package com.bytedance.sdk.openadsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import com.bytedance.sdk.openadsdk.TTCustomUI;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.event.AdEventReporter;
import com.rendavio.rodlopoa.StringDecoder;
import com.bytedance.sdk.openadsdk.core.video.player.MediaPlayerWrapper;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/** Helpers that read an ad: its type number and the figures its video events carry. */
public final class AdUtils {
    private AdUtils() {}

    /** The ad type number an ad key holds; 0 when it holds none. */
    public static int parseAdType(String adKey) {
        try {
            return Integer.parseInt(adKey.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The slot an ad key names: its number, 0 when it has none. */
    public static int getSlotId(String adKey) {
        return parseAdType(adKey);
    }

    /** A video ad ends on its landing card when it has a landing page. */
    public static boolean shouldShowEndCard(AdInfo adInfo) {
        return adInfo != null && adInfo.getLandingInfo() != null;
    }

    /** The figures of a video's load: how long it buffered before it played. */
    public static Map<String, Object> getVideoLoadParams(long bufferingMillis, AdInfo adInfo, MediaPlayerWrapper player) {
        Map<String, Object> params = new HashMap<>();
        params.put(StringDecoder.decode(""), bufferingMillis);
        params.put(StringDecoder.decode(""), player == null ? 0L : player.getDuration());
        if (adInfo != null) {
            params.put(StringDecoder.decode(""), adInfo.getAdKey());
        }
        return params;
    }

    /** The figures of a video's play: its length and how far it got. */
    public static Map<String, Object> getVideoPlayParams(AdInfo adInfo, long duration, MediaPlayerWrapper player) {
        Map<String, Object> params = new HashMap<>();
        params.put(StringDecoder.decode(""), duration);
        params.put(StringDecoder.decode(""), player == null ? 0L : player.getCurrentPosition());
        if (adInfo != null) {
            params.put(StringDecoder.decode(""), adInfo.getAdKey());
        }
        return params;
    }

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
        return logExtra(logExtra).optString(StringDecoder.decode(""), null);
    }

    /** The time, in seconds, the ad was served. */
    public static long getTimestampSeconds(String logExtra) {
        return logExtra(logExtra).optLong(StringDecoder.decode(""));
    }

    public static String getEventKey(AdInfo adInfo) {
        return adInfo == null ? null : adInfo.getAdKey();
    }

    public static String encode(String text) {
        return text == null ? null : Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Shows a dialog through the host's own UI when it has one; this host app gives none, so the SDK shows its own. */
    public static boolean showCustomUiDialog(TTCustomUI.DialogInfo info) {
        return false;
    }

    /** The extra value of the ad's log data. */
    public static String getExtraInfo(AdInfo adInfo) {
        return adInfo == null ? null : extractExtraValue(adInfo.getLogExtra());
    }

    /** An installed app has this name: the ad's app can be opened instead of downloaded. */
    public static boolean canResolveUri(Context context, String name) {
        return buildIntent(context, name) != null;
    }

    /** The intent that opens the installed app of this name; null when there is none. */
    public static Intent buildIntent(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(name);
        if (intent != null && !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static boolean canHandleIntent(Context context, Intent intent) {
        return context != null && intent != null && intent.resolveActivity(context.getPackageManager()) != null;
    }

    /** The ad's app is being opened or downloaded: the ad's event for it is reported. */
    public static void markDownloadStart(AdInfo adInfo, String tag) {
        AdEventReporter.reportLabelEvent(SdkContext.getContext(), adInfo, tag, StringDecoder.decode(""));
    }
}
