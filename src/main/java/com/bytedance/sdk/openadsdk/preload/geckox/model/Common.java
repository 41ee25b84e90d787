package com.bytedance.sdk.openadsdk.preload.geckox.model;

import android.os.Build;

/** The app and device part of a request to the update server. */
public class Common {
    public long timeout;
    public String appId;
    public String appKey;
    public String appVersion;
    public String deviceId;
    public String host;
    public String region;
    /** Read by the statistics report; nothing in this code sets the SDK version, OS code or access type. */
    public String sdkVersion;
    public String os;
    public String ac;
    public String deviceModel = Build.MODEL;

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
