package app.download.service;

/** Delay before the next retry of a task. */
public interface ViewNode {
    long computeDelay(int taskId, int retryCount);
}
