package com.bytedance.sdk.openadsdk.downloadnew.control;

import app.download.settings.SettingsStore;

/** The SDK's facade to the downloader. */
public class DownloadCleaner {
    /** The SDK's settings changed: the downloader drops the settings it read, and reads them again when next used. */
    public static void onConfigChanged() {
        SettingsStore.refresh();
    }
}
