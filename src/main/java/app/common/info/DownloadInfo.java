package app.common.info;

/** The ad download a toast is about. */
public interface DownloadInfo {
}
