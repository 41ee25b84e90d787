package app.download.model;

/**
 * Predicates on a task record's status code, as the cache sets it (TaskStore): 1 running, 2 pending,
 * 3 connected, 4 in progress, 5 cancelled, -1 failed, -2 paused, -3 complete, -4 stopped,
 * -5 failed and waiting to be resumed, -7 deleted (the ad-download layer reads -1, -3 and -4 so).
 */
public class DownloadStatus {

    public static boolean isFailed(int status) {
        return status == -1 || status == -5;
    }

    /** A failed task can be picked up again. */
    public static boolean isResumable(int status) {
        return isFailed(status);
    }

    /** The task does not run any more. */
    public static boolean isTerminal(int status) {
        return status == -3 || status == -2 || isResumable(status) || status == -4 || status == -7 || status == 5;
    }
}
