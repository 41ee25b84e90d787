package com.rendavio.rodlopoa;

import app.download.DownloadTask;
import app.download.model.DownloadInfo;

/** Turns a download request into what crosses the binder to the independent download process: its record. */
public class DownloadRequestMapper {
    public static DownloadTask toRequest(DownloadInfo info) {
        return info == null ? null : info.getEntry();
    }
}
