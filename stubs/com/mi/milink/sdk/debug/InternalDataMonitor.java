package com.mi.milink.sdk.debug;

/** Stands in for the MiLink SDK's statistics monitor: writes one trace line per handled request to the log. */
public class InternalDataMonitor {
    private static final InternalDataMonitor sInstance = new InternalDataMonitor();

    public static InternalDataMonitor getInstance() {
        return sInstance;
    }

    public void trace(String remoteIp, int remotePort, String cmd, int opCode, long startTime, long endTime,
            int sendSize, int recvSize, int seqNo, String clientIp, String clientIsp) {
        MiLinkLog.i("InternalDataMonitor", remoteIp + ":" + remotePort + " " + cmd + " code=" + opCode
                + " ms=" + (endTime - startTime) + " sent=" + sendSize + " recv=" + recvSize + " seq=" + seqNo
                + " client=" + clientIp + "/" + clientIsp);
    }
}
