package com.bytedance.sdk.openadsdk.downloadnew.control;

import com.bytedance.sdk.openadsdk.core.model.AdInfo;

import java.util.Map;

/** The ad SDK's facade over the app download layer. */
public class DownloadCleaner {
    /**
     * Hands a download event of an ad to the download layer's own handling; true when it took the event.
     * The layer reports no ad events of its own, so the caller reports each one.
     */
    public static boolean handleEvent(String tag, String label, AdInfo adInfo, Map<String, Object> extra) {
        return false;
    }
}
