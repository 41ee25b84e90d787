package com.bytedance.sdk.openadsdk.preload.geckox.model;

/** The app and device part of a request to the update server. */
public class Common {
    public long timeout;
    public String appId;
    public String appKey;
    public String appVersion;
    public String deviceId;
    public String host;
    public String region;

    public Common(long timeout, String appId, String appKey, String appVersion, String deviceId, String host, String region) {
        this.timeout = timeout;
        this.appId = appId;
        this.appKey = appKey;
        this.appVersion = appVersion;
        this.deviceId = deviceId;
        this.host = host;
        this.region = region;
    }
}
