package com.mi.milink.sdk.session.common;

import java.io.Serializable;

/** Stands in for the MiLink SDK's access-server address: ip, port, protocol (1 = TCP) and server type. */
public class ServerProfile implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String mServerIP;
    private final int mServerPort;
    private final int mProtocol;
    private final int mServerType;

    public ServerProfile(String serverIP, int serverPort, int protocol, int serverType) {
        mServerIP = serverIP;
        mServerPort = serverPort;
        mProtocol = protocol;
        mServerType = serverType;
    }

    public String getServerIP() {
        return mServerIP;
    }

    public int getServerPort() {
        return mServerPort;
    }

    public int getProtocol() {
        return mProtocol;
    }

    public int getServerType() {
        return mServerType;
    }

    @Override
    public String toString() {
        return mServerIP + ":" + mServerPort + "/" + mProtocol + "/" + mServerType;
    }
}
