package app.lib.net.core.log;

/** Timeout of one attempt and how often a timed-out request is tried again. */
public class RetryPolicy {
    public int timeoutMs = 2500;
    public int maxRetries = 1;

    public RetryPolicy setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    public RetryPolicy setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
        return this;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public int getMaxRetries() {
        return maxRetries;
    }
}
