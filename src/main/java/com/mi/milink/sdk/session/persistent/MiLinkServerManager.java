/*
 * Chooses which primary servers a session connects to, keeping an ordered TCP candidate list and a
 * cursor in the IServerManager base state. Outside the test channel, reset fills that list in
 * order: up to PORT_ARRAY.length shuffled optimum servers for the current APN, then the default
 * server IP on every port, then the shuffled backups. In the test channel it uses the test backup
 * IP on each port instead. reset returns either the remembered recent server on its own or the
 * first four entries of the list. getNext then continues down the same list, four profiles at a
 * time when the current profile's server type is 3 and one at a time otherwise.
 */
package com.mi.milink.sdk.session.persistent;

import android.text.TextUtils;

import com.mi.milink.sdk.base.Global;
import com.mi.milink.sdk.base.os.info.NetworkDash;
import com.mi.milink.sdk.config.MiLinkIpInfoManager;
import com.mi.milink.sdk.data.ClientAppInfo;
import com.mi.milink.sdk.data.Const;
import com.mi.milink.sdk.debug.MiLinkLog;
import com.mi.milink.sdk.session.common.IServerManager;
import com.mi.milink.sdk.session.common.OptimumServerData;
import com.mi.milink.sdk.session.common.RecentlyServerData;
import com.mi.milink.sdk.session.common.ServerProfile;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MiLinkServerManager extends IServerManager
{
    private final static String TAG                = StringDecoder.decode("");
    
    private static MiLinkServerManager sInstance = null;
    
    /**
     * 获取对象实例
     * @return MiLinkServerManager实例
     */
    public static MiLinkServerManager getInstance()
    {
        if (sInstance == null)
        {
            synchronized (MiLinkServerManager.class)
            {
                if (sInstance == null)
                {
                    sInstance = new MiLinkServerManager();
                }
            }
        }
        return sInstance;
    }
    
    private MiLinkServerManager()
    {
        super(MiLinkIpInfoManager.getInstance());
    }
    
    @Override
    public void destroy()
    {
        sInstance = null;
    }
    
    @Override
    public ServerProfile[] getNext(ServerProfile current, int serverCount)
    {
        if (current == null)
        {
            MiLinkLog.e(TAG, StringDecoder.decode(""));
            return null;
        }
        
        if (!NetworkDash.isAvailable())
        {
            MiLinkLog.e(TAG, StringDecoder.decode(""));
            return null;
        }
        
        MiLinkLog.i(TAG, StringDecoder.decode("") + current + StringDecoder.decode("") + serverCount);
        
        if (current.getProtocol() == 1)
        {
            if (current.getServerType() == 3)
            {
                // For server type 3, the next four profiles are fetched in one batch through
                // getNextTcpProfile, taken in list order.
                ServerProfile[] nexts = new ServerProfile[4];
                
                for (int i = 0; i < 4; i++)
                {
                    nexts[i] = getNextTcpProfile();
                    
                    MiLinkLog.i(TAG, StringDecoder.decode("") + i + StringDecoder.decode("") + nexts[i]);
                }
                return nexts;
            }
            else
            {
                //serverlist has a limit
                if (mTcpServerListIndex == mTcpServerList.size())
                {
                    MiLinkLog.i(TAG, StringDecoder.decode(""));
                    return null;
                }
                
                // Other server types get a single profile per call; the cursor check above returns
                // null once every entry has been used.
                ServerProfile[] nexts = new ServerProfile[1];
                
                nexts[0] = getNextTcpProfile();
                
                MiLinkLog.i(TAG, StringDecoder.decode("") + nexts[0]);
                return nexts;
            }
        }
        return null;
    }
    
    @Override
    public ServerProfile[] reset(boolean useTestChannel)
    {
        // Empties the existing list in place and rewinds the cursor, so each reset rebuilds the
        // candidate order from scratch.
        mTcpServerList.clear();
        mTcpServerListIndex = 0;
        
        if (ClientAppInfo.isTestChannel())
        {
            String backupIp = mIpInfoManager.getTestBackupIp()[0].getServerIP();
            if (!TextUtils.isEmpty(backupIp))
            {
                for (int port : Const.ServerPort.PORT_ARRAY)
                {
                    ServerProfile profile = new ServerProfile(backupIp, port, 1, 4);
                    mTcpServerList.add(profile);
                }
            }
        }
        else
        {
            ServerProfile recentlyServer = null;
            boolean isHaveRecentlyServer = false;
            // When the app has set its own acc server domain, the recent and optimum servers are
            // skipped and the list starts with the default server.
            if (!Global.getClientAppInfo().isHasSetAccServerDomain())
            {
                
                RecentlyServerData recentlyServerData = mIpInfoManager.getRecentlyServerData();
                if (recentlyServerData != null)
                {
                    recentlyServer = recentlyServerData.getRecentlyServer();
                }
                OptimumServerData optimunNetworkServerData = mIpInfoManager.getCurrentApnOptimumServerData();
                if (optimunNetworkServerData != null)
                {
                    List<ServerProfile> optimunNetworkServerList = optimunNetworkServerData.getOptimumServers();
                    if (optimunNetworkServerList != null)
                    {
                        // Shuffles the optimum list in place, then copies its non-null entries,
                        // skipping any whose IP equals the recent server's IP and adding no more
                        // than PORT_ARRAY.length entries. For example, with three ports and a
                        // shuffled order D, B, A, C where B is the recent server, serverList
                        // becomes D, A, C and B is only flagged.
                        Collections.shuffle(optimunNetworkServerList);
                        List<ServerProfile> serverList = new ArrayList<ServerProfile>();
                        
                        for (ServerProfile item : optimunNetworkServerList)
                        {
                            if (item != null)
                            {
                                // A match only records that the recent server is among this APN's
                                // optimum servers; the matching entry itself is left out of
                                // serverList.
                                if (recentlyServer != null && item.getServerIP().equals(recentlyServer.getServerIP()))
                                {
                                    isHaveRecentlyServer = true;
                                }
                                else
                                {
                                    if (serverList.size() < Const.ServerPort.PORT_ARRAY.length)
                                    {
                                        serverList.add(item);
                                    }
                                }
                            }
                            
                        }
                        
                        addServerProfileInSpecifiedList(serverList, mTcpServerList);
                    }
                }
            }
            
            // tcp
            for (int port : Const.ServerPort.PORT_ARRAY)
            {
                // Adds the default server IP once per port, after the optimum servers, so these
                // entries come before any backup.
                ServerProfile defaultServer = new ServerProfile(mIpInfoManager.getDefaultServer().getServerIP(), port, 1, 4);
                mTcpServerList.add(defaultServer);
            }
            
            List<ServerProfile> backupList = mIpInfoManager.getBackupServerList();
            if (backupList != null)
            {
                // Backups are shuffled in place and merged last, so they are reached only after
                // the optimum and default entries.
                Collections.shuffle(backupList);
                addServerProfileInSpecifiedList(backupList, mTcpServerList);
            }
            // If the recent server was also an optimum server, it alone is returned. The list
            // built above is still kept for later getNext calls, with the cursor left at 0.
            if (isHaveRecentlyServer)
            {
                ServerProfile[] servers = new ServerProfile[1];
                servers[0] = recentlyServer;
                
                MiLinkLog.i(TAG, StringDecoder.decode("") + useTestChannel + StringDecoder.decode("") + recentlyServer);
                return servers;
            }
            
        }
        
        // With no candidates, null is returned and the cursor stays at 0.
        if (mTcpServerList.isEmpty())
        {
            return null;
        }
        
        ServerProfile[] servers = new ServerProfile[4];
        
        // Hands out the first four entries and leaves the cursor at 4, so the next getNext starts
        // from the fifth entry.
        servers[0] = mTcpServerList.get(mTcpServerListIndex++);
        servers[1] = mTcpServerList.get(mTcpServerListIndex++);
        servers[2] = mTcpServerList.get(mTcpServerListIndex++);
        servers[3] = mTcpServerList.get(mTcpServerListIndex++);
        
        for (int i = 0; i < 4; i++)
        {
            MiLinkLog.i(TAG, StringDecoder.decode("") + useTestChannel + StringDecoder.decode("") + "4" + StringDecoder.decode("") + i + StringDecoder.decode("") + servers[i]);
        }
        
        return servers;
    }
}
