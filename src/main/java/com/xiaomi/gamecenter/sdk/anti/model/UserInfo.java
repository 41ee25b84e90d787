package com.xiaomi.gamecenter.sdk.anti.model;

/** The signed-in player the play time is reported for. */
public class UserInfo {
    private final String fuid;
    private final String openSession;
    private final String openId;
    private final boolean visitor;
    private final long expireTime;

    /** @param expireTime when the session ends (ms since the epoch), 0 for never */
    public UserInfo(String fuid, String openSession, String openId, boolean visitor, long expireTime) {
        this.fuid = fuid;
        this.openSession = openSession;
        this.openId = openId;
        this.visitor = visitor;
        this.expireTime = expireTime;
    }

    public String getFuid() {
        return fuid;
    }

    public String getOpenSession() {
        return openSession;
    }

    public String getOpenId() {
        return openId;
    }

    public boolean isVisitor() {
        return visitor;
    }

    public boolean isExpired() {
        return expireTime > 0 && System.currentTimeMillis() >= expireTime;
    }
}
