package com.bytedance.sdk.openadsdk.core.webcache;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.event.AdEventReporter;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public class CacheEventLogger {
    public static void logEvent(Context ctx, AdInfo ad) {
        AdEventReporter.reportMapSimple(ctx, ad, StringDecoder.decode(""), StringDecoder.decode(""), (Map)null);
    }

    public static void logErrorEvent(Context ctx, AdInfo ad, int code, String message) {
        HashMap<String, Object> extra = new HashMap();
        extra.put(StringDecoder.decode(""), code);
        extra.put(StringDecoder.decode(""), message);
        AdEventReporter.reportMapSimple(ctx, ad, StringDecoder.decode(""), StringDecoder.decode(""), extra);
    }

    public static void logTimingEvent(Context ctx, AdInfo ad, long totalDuration, long downloadDuration) {
        HashMap<String, Object> extra = new HashMap();
        extra.put(StringDecoder.decode(""), totalDuration);
        extra.put(StringDecoder.decode(""), downloadDuration);
        AdEventReporter.reportMapSimple(ctx, ad, StringDecoder.decode(""), StringDecoder.decode(""), extra);
    }
}
