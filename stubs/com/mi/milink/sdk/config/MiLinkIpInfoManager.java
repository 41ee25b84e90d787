package com.mi.milink.sdk.config;

import com.mi.milink.sdk.session.common.OptimumServerData;
import com.mi.milink.sdk.session.common.RecentlyServerData;
import com.mi.milink.sdk.session.common.ServerProfile;

import java.util.List;

/**
 * Stands in for the MiLink SDK's store of access-server addresses (the default and backup servers, the
 * optimum servers of the current network and the last one connected to), which the access server hands out.
 * Until it does, the default and test servers have no address.
 */
public class MiLinkIpInfoManager {
    private static final MiLinkIpInfoManager sInstance = new MiLinkIpInfoManager();

    private ServerProfile mDefaultServer = new ServerProfile("", 0, 1, 4);
    private ServerProfile[] mTestBackupIp = {new ServerProfile("", 0, 1, 4)};
    private List<ServerProfile> mBackupServerList;
    private RecentlyServerData mRecentlyServerData;
    private OptimumServerData mOptimumServerData;

    public static MiLinkIpInfoManager getInstance() {
        return sInstance;
    }

    public ServerProfile getDefaultServer() {
        return mDefaultServer;
    }

    public void setDefaultServer(ServerProfile server) {
        mDefaultServer = server;
    }

    public ServerProfile[] getTestBackupIp() {
        return mTestBackupIp;
    }

    public void setTestBackupIp(ServerProfile[] servers) {
        mTestBackupIp = servers;
    }

    public List<ServerProfile> getBackupServerList() {
        return mBackupServerList;
    }

    public void setBackupServerList(List<ServerProfile> servers) {
        mBackupServerList = servers;
    }

    public RecentlyServerData getRecentlyServerData() {
        return mRecentlyServerData;
    }

    public void setRecentlyServerData(RecentlyServerData data) {
        mRecentlyServerData = data;
    }

    public OptimumServerData getCurrentApnOptimumServerData() {
        return mOptimumServerData;
    }

    public void setCurrentApnOptimumServerData(OptimumServerData data) {
        mOptimumServerData = data;
    }
}
