package app.download.callback;

import app.download.service.ViewNode;

/** Default retry delay: 1 s doubled per retry, at most 30 s. */
public class DefaultStorageMonitor implements ViewNode {
    @Override
    public long computeDelay(int taskId, int retryCount) {
        int shift = Math.max(0, Math.min(retryCount, 5));
        return Math.min(30000L, 1000L << shift);
    }
}
