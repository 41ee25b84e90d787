package app.lib.base.download.core.status;

/** Status codes of the app downloader: 1-8 and 11 a running download, -2 paused, -3 finished, -1 failed, -4 cancelled. */
public class DownloadStatus {
    public static boolean isDownloading(int status) {
        return (status >= 1 && status <= 8) || status == 11;
    }
}
