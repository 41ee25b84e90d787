package app.download.callback;

import app.download.service.DownloadQueue;

/** Default chunk count: one chunk below 2 MB, then one more per 2 MB, at most 4. */
public class DefaultTaskScheduler implements DownloadQueue {
    @Override
    public int getThreadCount(long totalBytes) {
        if (totalBytes < 2097152L) {
            return 1;
        }
        return (int) Math.min(4L, totalBytes / 2097152L + 1);
    }
}
