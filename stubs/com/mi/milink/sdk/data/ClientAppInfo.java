package com.mi.milink.sdk.data;

import com.mi.milink.sdk.base.Global;

/** Stands in for the MiLink SDK's description of the client app: test channel, own access-server domain. */
public class ClientAppInfo {
    private final boolean mTestChannel;
    private final boolean mHasSetAccServerDomain;

    public ClientAppInfo(boolean testChannel, boolean hasSetAccServerDomain) {
        mTestChannel = testChannel;
        mHasSetAccServerDomain = hasSetAccServerDomain;
    }

    /** Whether the app given to {@link Global#init} runs on the test channel. */
    public static boolean isTestChannel() {
        return Global.getClientAppInfo().mTestChannel;
    }

    public boolean isHasSetAccServerDomain() {
        return mHasSetAccServerDomain;
    }
}
