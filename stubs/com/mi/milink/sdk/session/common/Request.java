package com.mi.milink.sdk.session.common;

import com.mi.milink.sdk.aidl.PacketData;

import java.util.concurrent.atomic.AtomicInteger;

/** Stands in for the MiLink SDK's request: a packet sent on a session and the listener of its answer. */
public class Request {
    private static final AtomicInteger sSeqNo = new AtomicInteger();

    /** Told the outcome of the request. */
    public interface ResponseListener {
        void onDataSendSuccess(int errCode, PacketData data);

        void onDataSendFailed(int errCode, String errMsg);
    }

    /** Replaces the statistics trace of a handled request. */
    public interface AfterHandleCallBack {
        void onCallBack(String remoteIp, int remotePort, String cmd, int opCode, long startTime, long endTime,
                int sendSize, int recvSize, int seqNo, String clientIp, String clientIsp);
    }

    private final PacketData mData;
    private final ResponseListener mListener;
    private final boolean mInternal;
    private final int mSeqNo = sSeqNo.incrementAndGet();
    private final long mSentTime = System.currentTimeMillis();
    private AfterHandleCallBack mAfterHandleCallBack;

    /** @param internal true for the SDK's own commands (handshake, heartbeat, login), false for business ones */
    public Request(PacketData data, ResponseListener listener, boolean internal) {
        mData = data;
        mListener = listener;
        mInternal = internal;
    }

    public PacketData getData() {
        return mData;
    }

    public boolean isInternal() {
        return mInternal;
    }

    public int getSeqNo() {
        return mSeqNo;
    }

    public long getSentTime() {
        return mSentTime;
    }

    public int getSize() {
        return mData != null && mData.getData() != null ? mData.getData().length : 0;
    }

    public AfterHandleCallBack getAfterHandleCallBack() {
        return mAfterHandleCallBack;
    }

    public void setAfterHandleCallBack(AfterHandleCallBack callBack) {
        mAfterHandleCallBack = callBack;
    }

    public void onDataSendSuccess(int errCode, PacketData data) {
        if (mListener != null) {
            mListener.onDataSendSuccess(errCode, data);
        }
    }

    public void onDataSendFailed(int errCode, String errMsg) {
        if (mListener != null) {
            mListener.onDataSendFailed(errCode, errMsg);
        }
    }
}
