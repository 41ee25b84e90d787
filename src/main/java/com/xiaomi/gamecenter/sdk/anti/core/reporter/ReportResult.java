package com.xiaomi.gamecenter.sdk.anti.core.reporter;

/** One answer to a play-time report (from the server, or estimated offline). Times in ms. */
public class ReportResult {
    private final String packageName;
    private long fuid;
    private boolean offline;
    private int retCode;
    private int limitType;
    private long serverTimeStamp;
    /** When the answer came, on the System.nanoTime clock in ms. */
    private long receivedTime;
    private long leftMillis;
    private long totalMillis;
    private long playedMillis;

    public ReportResult(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setFuid(long fuid) {
        this.fuid = fuid;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public int getLimitType() {
        return limitType;
    }

    public void setLimitType(int limitType) {
        this.limitType = limitType;
    }

    public long getServerTimeStamp() {
        return serverTimeStamp;
    }

    public void setServerTimeStamp(long serverTimeStamp) {
        this.serverTimeStamp = serverTimeStamp;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public long getLeftMillis() {
        return leftMillis;
    }

    public void setLeftMillis(long leftMillis) {
        this.leftMillis = leftMillis;
    }

    public void setTotalMillis(long totalMillis) {
        this.totalMillis = totalMillis;
    }

    public void setPlayedMillis(long playedMillis) {
        this.playedMillis = playedMillis;
    }
}
