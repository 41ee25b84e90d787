package com.xiaomi.gamecenter.sdk.anti.core.reporter;

/** What the game tells the play-time reporter. */
public interface ReportCallback {
    void release();

    void onReportRequest(String packageName);

    void onForegroundChanged(boolean visible);
}
