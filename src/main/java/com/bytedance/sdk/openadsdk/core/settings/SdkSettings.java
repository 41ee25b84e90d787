package com.bytedance.sdk.openadsdk.core.settings;

/** The SDK's settings that its event and report uploads read: where they go, and whether only Wi-Fi may carry them. */
public class SdkSettings {
    public volatile String reportUrl;
    public volatile boolean reportLimited;

    public String getReportUrl() {
        return reportUrl;
    }

    public boolean isReportLimited() {
        return reportLimited;
    }
}
