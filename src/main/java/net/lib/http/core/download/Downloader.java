package net.lib.http.core.download;

import app.log.Response2;

import java.io.File;

/** A file download's course as its owner follows it (the SDK's DownloadLoader runs the download). */
public final class Downloader {
    private Downloader() {}

    public interface Listener {
        /** A file already at hand for the URL, or null to download it. */
        File getCachedFile(String url);

        /** Where to save the body, given the server's ETag. */
        File getTargetFile(String eTag);

        void onFileSaved(String url, File file);

        void onProgress(long totalBytes, long downloadedBytes);

        void onSuccess(Response2<File> response);

        void onError(Response2<File> response);
    }
}
