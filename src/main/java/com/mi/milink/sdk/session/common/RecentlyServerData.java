/*
 * Carries one serializable server profile plus the ServerData timestamp, and renders both between
 * decoded text fragments in toString.
 */
package com.mi.milink.sdk.session.common;

import com.rendavio.rodlopoa.StringDecoder;

import java.io.Serializable;

public class RecentlyServerData extends ServerData implements Serializable {
    private static final long serialVersionUID = -8451531193007968621L;
    /**
     * Stays null until setRecentlyServer is called.
     */
    private ServerProfile mRecentlyServer = null;

    public ServerProfile getRecentlyServer() {
        return this.mRecentlyServer;
    }

    public void setRecentlyServer(ServerProfile recentlyServer) {
        this.mRecentlyServer = recentlyServer;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder().append(StringDecoder.decode("PEEBBRcbBwdTbARDNwMAAxYZekoIVQ0KF1VOSw=="));
        // Read into a local and checked, so a null profile is appended by StringBuilder as the
        // text null instead of throwing.
        ServerProfile recentlyServer = this.mRecentlyServer;
        return sb.append(recentlyServer != null ? recentlyServer.toString() : null).append(StringDecoder.decode("S0cNCxcmBwpHSEcORA==")).append(getTimeStamp()).append(StringDecoder.decode("Og==")).toString();
    }
}
