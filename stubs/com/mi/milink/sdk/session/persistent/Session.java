package com.mi.milink.sdk.session.persistent;

import com.mi.milink.sdk.aidl.PacketData;
import com.mi.milink.sdk.session.common.Request;
import com.mi.milink.sdk.session.common.ServerProfile;
import com.xiaomi.hy.dj.net.PacketSender;

/** Stands in for the MiLink SDK's session to one access server; its packets go through the packet sender. */
public class Session {
    private final int mSessionNO;
    private final ServerProfile mServerProfile;
    private String mClientIp = "";
    private String mClientIsp = "";

    public Session(int sessionNO, ServerProfile serverProfile) {
        mSessionNO = sessionNO;
        mServerProfile = serverProfile;
    }

    public int getSessionNO() {
        return mSessionNO;
    }

    public ServerProfile getServerProfileForStatistic() {
        return mServerProfile;
    }

    public String getClientIp() {
        return mClientIp;
    }

    public String getClientIsp() {
        return mClientIsp;
    }

    /** Sends the request again (the access server asked for the client's info with it) and hands on the answer. */
    public void onAccNeedRetryWithClientInfo(Request request) {
        PacketData answer = PacketSender.getInstance().send(request.getData());
        if (answer != null) {
            request.onDataSendSuccess(0, answer);
        } else {
            request.onDataSendFailed(109, "no connection");
        }
    }
}
