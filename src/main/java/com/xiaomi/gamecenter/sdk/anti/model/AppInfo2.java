package com.xiaomi.gamecenter.sdk.anti.model;

/** The game's facts sent with a play-time report. */
public class AppInfo2 {
    private final String devAppId;
    private final boolean forceRealName;
    private final boolean singleSdk;

    public AppInfo2(String devAppId, boolean forceRealName, boolean singleSdk) {
        this.devAppId = devAppId;
        this.forceRealName = forceRealName;
        this.singleSdk = singleSdk;
    }

    public String getDevAppId() {
        return devAppId;
    }

    public boolean isForceRealName() {
        return forceRealName;
    }

    public boolean isSingleSdk() {
        return singleSdk;
    }
}
