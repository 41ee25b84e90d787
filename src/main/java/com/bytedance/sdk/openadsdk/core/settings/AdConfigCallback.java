package com.bytedance.sdk.openadsdk.core.settings;

import org.json.JSONObject;

/**
 * The settings store's two ways in (the values kept on the device, and the settings the SDK fetches)
 * and the values its readers take from it.
 */
public interface AdConfigCallback {
    void loadLocalConfig();

    void updateFromJson(JSONObject json);

    /** 1 keeps the SDK's caches in the app's internal cache directory. */
    int getCacheMode();

    /** How long a video may buffer before its player gives up, in seconds. */
    int getTimeoutSeconds();

    /** The buffering limit set for one ad type. */
    int getSlotTimeout(String adType);
    /** Where the SDK's events and reports are uploaded. */
    String getReportUrl();

    /** True when reports may go only over Wi-Fi. */
    boolean isReportLimited();

    /** How many offline landing-page entries may be kept. */
    int getMaxCacheCount();
}
