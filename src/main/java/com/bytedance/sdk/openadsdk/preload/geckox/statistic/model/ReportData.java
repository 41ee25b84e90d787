package com.bytedance.sdk.openadsdk.preload.geckox.statistic.model;

/** The outcome of one update check, reported for the device. */
public class ReportData {
    public String deviceId;
    public String url;
    public int code;
    public String errorMessage;
    /** The response headers. */
    public String responseInfo;
    /** The local versions sent. */
    public String requestInfo;
    /** The deployments asked for. */
    public String extraInfo;
    /** The caller's custom parameters. */
    public String logInfo;
}
