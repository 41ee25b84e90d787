// Stands in for the pay SDK's sign-in token, which is not in this tree. Empty fields: not signed in.
package com.xiaomi.hy.dj.model;

public class ServiceToken {
    private final String openId;
    private final String session;
    private final String fuid;

    public ServiceToken(String openId, String session, String fuid) {
        this.openId = openId;
        this.session = session;
        this.fuid = fuid;
    }

    public String getOpenId() {
        return openId;
    }

    public String getSession() {
        return session;
    }

    public String getFuid() {
        return fuid;
    }
}
