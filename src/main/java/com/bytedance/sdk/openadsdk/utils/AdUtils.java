package com.bytedance.sdk.openadsdk.utils;

import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.core.video.player.MediaPlayerWrapper;

import java.util.HashMap;
import java.util.Map;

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

    /** A video ad ends on its landing card when it has a landing page. */
    public static boolean shouldShowEndCard(AdInfo adInfo) {
        return adInfo != null && adInfo.getLandingInfo() != null;
    }

    /** The figures of a video's load: how long it buffered before it played. */
    public static Map<String, Object> getVideoLoadParams(long bufferingMillis, AdInfo adInfo, MediaPlayerWrapper player) {
        Map<String, Object> params = new HashMap<>();
        params.put("buffer_ms", bufferingMillis);
        params.put("video_duration", player == null ? 0L : player.getDuration());
        if (adInfo != null) {
            params.put("ad_key", adInfo.getAdKey());
        }
        return params;
    }

    /** The figures of a video's play: its length and how far it got. */
    public static Map<String, Object> getVideoPlayParams(AdInfo adInfo, long duration, MediaPlayerWrapper player) {
        Map<String, Object> params = new HashMap<>();
        params.put("video_duration", duration);
        params.put("play_position", player == null ? 0L : player.getCurrentPosition());
        if (adInfo != null) {
            params.put("ad_key", adInfo.getAdKey());
        }
        return params;
    }
}
