package app.download.service;

/** Decides how many chunks a download of the given length is split into. */
public interface DownloadQueue {
    int getThreadCount(long totalBytes);
}
