package com.bytedance.sdk.openadsdk.downloadnew.control;

import app.download.settings.SettingsStore;

import com.bytedance.sdk.openadsdk.core.model.AdInfo;

import java.util.Map;

/** The SDK's facade to the downloader. */
public class DownloadCleaner {
    /** The SDK's settings changed: the downloader drops the settings it read, and reads them again when next used. */
    public static void onConfigChanged() {
        SettingsStore.refresh();
    }

    /**
     * Hands a download event of an ad to the download layer's own handling; true when it took the event.
     * The layer reports no ad events of its own, so the caller reports each one.
     */
    public static boolean handleEvent(String tag, String label, AdInfo adInfo, Map<String, Object> extra) {
        return false;
    }
}
