package com.mi.milink.sdk.session.common;

import com.mi.milink.sdk.config.MiLinkIpInfoManager;

import java.util.ArrayList;
import java.util.List;

/** Stands in for the MiLink SDK's server-manager base: the TCP server list and the walk through it. */
public abstract class IServerManager {
    protected MiLinkIpInfoManager mIpInfoManager;
    protected List<ServerProfile> mTcpServerList = new ArrayList<ServerProfile>();
    protected int mTcpServerListIndex = 0;

    protected IServerManager(MiLinkIpInfoManager ipInfoManager) {
        mIpInfoManager = ipInfoManager;
    }

    public abstract ServerProfile[] reset(boolean useTestChannel);

    public abstract ServerProfile[] getNext(ServerProfile current, int serverCount);

    public abstract void destroy();

    /** The next server of the list, or null when the list is used up. */
    protected ServerProfile getNextTcpProfile() {
        if (mTcpServerListIndex >= mTcpServerList.size()) {
            return null;
        }
        return mTcpServerList.get(mTcpServerListIndex++);
    }

    protected void addServerProfileInSpecifiedList(List<ServerProfile> from, List<ServerProfile> to) {
        for (ServerProfile profile : from) {
            if (profile != null) {
                to.add(profile);
            }
        }
    }
}
