package com.mi.milink.sdk.session.persistent;

import com.mi.milink.sdk.aidl.PacketData;
import com.mi.milink.sdk.session.common.Request;

/**
 * Stands in for the MiLink SDK's base of the response-code handlers: picks the handler of an answer's MNS code,
 * then calls afterHandle. Codes the subclasses pass on unchanged share the requests' error numbering (109 time-out,
 * 100 token expired); the access server's other numbers aren't known.
 */
public abstract class IMnsCodeCopeWays {
    public static final int MNS_OK = 0;
    public static final int MNS_SERVICE_TOKEN_EXPIRED = 100;
    public static final int MNS_ACC_NEED_RETRY = 101;
    public static final int MNS_TIMEOUT = 109;

    protected Session mSession;
    protected Request mRequeset;
    protected PacketData mRecvData;
    protected int mRetCode;

    public IMnsCodeCopeWays(Session session) {
        mSession = session;
    }

    /** Handles the answer to a request (a time-out comes as an answer with the time-out code). */
    public void handle(Request request, PacketData recvData) {
        mRequeset = request;
        mRecvData = recvData;
        mRetCode = recvData.getMnsCode();
        switch (mRetCode) {
            case MNS_OK:
                onOk();
                break;
            case MNS_SERVICE_TOKEN_EXPIRED:
                onServerTokenExpired();
                break;
            case MNS_ACC_NEED_RETRY:
                onAccNeedRetry();
                break;
            case MNS_TIMEOUT:
                if (request.isInternal()) {
                    onInternalCmdTimeout();
                } else {
                    onBusinessCmdTimeout();
                }
                break;
            default:
                onUnknowMsnCode(mRetCode);
                break;
        }
        afterHandle();
    }

    protected abstract void afterHandle();

    protected abstract void onAccNeedRetry();

    protected abstract void onBusinessCmdTimeout();

    protected abstract void onInternalCmdTimeout();

    protected abstract void onOk();

    protected abstract void onServerTokenExpired();

    protected abstract void onUnknowMsnCode(int MsnCode);
}
