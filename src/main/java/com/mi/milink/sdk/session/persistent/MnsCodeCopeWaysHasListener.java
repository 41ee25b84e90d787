/*
 * Turns the outcome of a response, timeout or error code into a callback on the request that
 * caused it, for sessions whose requests report back to listeners. The inherited fields mSession,
 * mRequeset, mRecvData and mRetCode carry the state that every hook reads. Each hook calls
 * onDataSendSuccess or onDataSendFailed on the request. afterHandle reports timing, sizes and
 * addresses either to the request's own callback or to InternalDataMonitor, and reports mRetCode
 * as its opCode; onOk overwrites mRetCode with the business code.
 */
package com.mi.milink.sdk.session.persistent;

import android.text.TextUtils;

import com.mi.milink.sdk.debug.InternalDataMonitor;
import com.mi.milink.sdk.debug.MiLinkLog;
import com.mi.milink.sdk.event.MiLinkEvent;
import com.mi.milink.sdk.session.simplechannel.SessionForSimpleChannel;
import com.rendavio.rodlopoa.StringDecoder;

import org.greenrobot.eventbus.EventBus;

/**
 * 带事件通知的默认MIlinkSession可以用该处理回调
 */
public class MnsCodeCopeWaysHasListener extends IMnsCodeCopeWays
{
    private final static String CLASSTAG = StringDecoder.decode("");
    
    private String              TAG;
    
    /**
     * 构造函数
     * @param session 一个MiLinkSession对象
     */
    public MnsCodeCopeWaysHasListener(Session session)
    {
        super(session);
        // Builds a per-instance tag from the session number so that log lines from different
        // sessions can be told apart.
        TAG = String.format(StringDecoder.decode(""), Integer.valueOf(session.getSessionNO()), StringDecoder.decode(""));
    }
    
    @Override
    protected void afterHandle()
    {
        // Remote IP stays empty and the port stays 0 when the session has no statistic profile.
        // The duration runs from the request's send time to now.
        String remoteIp = "";
        int remotePort = 0;
        
        if (mSession.getServerProfileForStatistic() != null)
        {
            remoteIp = mSession.getServerProfileForStatistic().getServerIP();
        }
        
        if (mSession.getServerProfileForStatistic() != null)
        {
            remotePort = mSession.getServerProfileForStatistic().getServerPort();
        }
        
        String cmd = mRecvData.getCommand();
        int opCode = mRetCode;
        long startTime = mRequeset.getSentTime();
        long endTime = System.currentTimeMillis();
        int sendSize = mRequeset.getSize();
        int recvSize = mRecvData.getResponseSize();
        int seqNo = mRequeset.getSeqNo();
        String clientIp = mSession.getClientIp();
        String clientIsp = mSession.getClientIsp();
        
        // A callback supplied with the request receives the statistics instead of
        // InternalDataMonitor, with no check on the command.
        if (mRequeset.getAfterHandleCallBack() != null)
        {
            mRequeset.getAfterHandleCallBack().onCallBack(remoteIp, remotePort, cmd, opCode, startTime, endTime, sendSize, recvSize, seqNo, clientIp, clientIsp);
        }
        else
        {
            // When the response carries no command, the request data's command is used. If that is
            // also empty, the trace is skipped and an error naming the sequence number is logged
            // instead.
            if (TextUtils.isEmpty(cmd))
            {
                cmd = mRequeset.getData() != null ? mRequeset.getData().getCommand() : "";
            }
            
            if (!TextUtils.isEmpty(cmd))
            {
                InternalDataMonitor.getInstance().trace(remoteIp,
                        remotePort,
                        cmd,
                        opCode,
                        startTime,
                        endTime,
                        sendSize,
                        recvSize,
                        seqNo,
                        clientIp,
                        clientIsp
                );
            }
            else
            {
                MiLinkLog.e(TAG, StringDecoder.decode("") + mRequeset.getSeqNo());
            }
        }
    }
    
    @Override
    protected void onAccNeedRetry()
    {
        mSession.onAccNeedRetryWithClientInfo(mRequeset);
    }
    
    @Override
    protected void onBusinessCmdTimeout()
    {
        // Business and internal command timeouts both fail the request with code 109.
        mRequeset.onDataSendFailed(109, StringDecoder.decode(""));
    }
    
    @Override
    protected void onInternalCmdTimeout()
    {
        mRequeset.onDataSendFailed(109, StringDecoder.decode(""));
    }
    
    @Override
    protected void onOk()
    {
        // Reports success with code 0, then replaces mRetCode with the response's business code,
        // which becomes the opCode that afterHandle reports.
        mRequeset.onDataSendSuccess(0, mRecvData);
        mRetCode =  mRecvData.getBusiCode();
    }
    
    @Override
    protected void onServerTokenExpired()
    {
        // Simple-channel sessions ignore token expiry, so neither an event nor a failure reaches
        // the request. Other sessions post a ServiceTokenExpired event on the default EventBus and
        // then fail the request with code 100.
        if (mSession instanceof SessionForSimpleChannel)
        {
            return;
        }
        
        EventBus.getDefault().post(new MiLinkEvent.ServerNotificationEvent(MiLinkEvent.ServerNotificationEvent.EventType.ServiceTokenExpired));
        mRequeset.onDataSendFailed(100, StringDecoder.decode(""));
        
    }
    
    @Override
    protected void onUnknowMsnCode(int MsnCode)
    {
        // An unrecognised code is passed to the request unchanged as its failure code.
        mRequeset.onDataSendFailed(MsnCode, StringDecoder.decode(""));
    }
    
}
