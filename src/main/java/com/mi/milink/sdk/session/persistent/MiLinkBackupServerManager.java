/*
 * Supplies backup servers for a session to try, one profile at a time. reset rebuilds the TCP
 * candidate list and cursor held in the IServerManager base state. In the test channel it builds
 * that list from the test backup IP on each configured port, and otherwise from the shuffled
 * backup server list; it then returns the first entry. Each getNext call then hands out one
 * further entry until the cursor reaches the list size. reset has to run before getNext, because
 * getNext only reads the list and cursor that reset prepares.
 */
package com.mi.milink.sdk.session.persistent;

import android.text.TextUtils;

import com.mi.milink.sdk.base.os.info.NetworkDash;
import com.mi.milink.sdk.config.MiLinkIpInfoManager;
import com.mi.milink.sdk.data.ClientAppInfo;
import com.mi.milink.sdk.data.Const;
import com.mi.milink.sdk.debug.MiLinkLog;
import com.mi.milink.sdk.session.common.IServerManager;
import com.mi.milink.sdk.session.common.ServerProfile;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MiLinkBackupServerManager extends IServerManager
{
    private final static  String TAG = StringDecoder.decode("");
    /**
     * Size of the array returned by both reset and getNext in this manager.
     */
    private static final int DEFAULT_SESSION_COUNT = 1;
    
    private static MiLinkBackupServerManager sInstance = null;
    
    private MiLinkBackupServerManager()
    {
        super(MiLinkIpInfoManager.getInstance());
    }
    
    /**
     * Creates the single instance lazily, checking for null again inside the class lock so that
     * two first callers racing here do not both construct one.
     */
    public static MiLinkBackupServerManager getInstance()
    {
        if (sInstance == null)
        {
            synchronized (MiLinkBackupServerManager.class)
            {
                if (sInstance == null)
                {
                    sInstance = new MiLinkBackupServerManager();
                }
            }
        }
        return sInstance;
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
        
        // Only protocol 1 is served. Once the cursor equals the list size, every candidate has
        // been handed out and null ends the fallback. For example, with three backups reset leaves
        // the cursor at 1, and getNext returns null once the cursor reaches 3.
        if (current.getProtocol() == 1)
        {
            //serverlist has a limit
            if (mTcpServerListIndex == mTcpServerList.size())
            {
                MiLinkLog.i(TAG, StringDecoder.decode(""));
                return null;
            }
            
            ServerProfile[] nexts = new ServerProfile[DEFAULT_SESSION_COUNT];
            
            nexts[0] = getNextTcpProfile();
            
            MiLinkLog.i(TAG, StringDecoder.decode("") + nexts[0]);
            return nexts;
        }
        return null;
    }
    
    @Override
    public ServerProfile[] reset(boolean useTestChannel)
    {
        mTcpServerList = new ArrayList<ServerProfile>();
        mTcpServerListIndex = 0;
        
        if (ClientAppInfo.isTestChannel())
        {
            // In the test channel, the first test backup IP is paired with every port in
            // PORT_ARRAY, using the same fixed 1 and 4 constructor arguments for each profile; if
            // that IP is empty nothing is added and reset returns null.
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
            List<ServerProfile> backupList = mIpInfoManager.getBackupServerList();
            if (backupList != null)
            {
                // Shuffles the backup list in place so that clients do not all start from the same
                // backup server. The base helper then merges the shuffled order into the list that
                // getNext walks.
                Collections.shuffle(backupList);
                addServerProfileInSpecifiedList(backupList, mTcpServerList);
            }
        }
        
        // With no candidates there is nothing to connect to, so null is returned and the cursor
        // stays at 0.
        if (mTcpServerList.isEmpty())
        {
            return null;
        }
        
        ServerProfile[] servers = new ServerProfile[DEFAULT_SESSION_COUNT];
        
        // Takes entry 0 and moves the cursor to 1, so the next getNext continues from the second
        // candidate.
        for (int i = 0; i <= 0; i++)
        {
            servers[0] = mTcpServerList.get(mTcpServerListIndex++);
        }
        
        for (int i = 0; i <= 0; i++)
        {
            MiLinkLog.i(TAG, StringDecoder.decode("") + "0" + StringDecoder.decode("") + servers[0]);
        }
        
        return servers;
    }
    
}
