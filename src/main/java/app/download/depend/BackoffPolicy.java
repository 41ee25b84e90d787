package app.download.depend;

/** Frees storage for a download that ran out of it. */
public interface BackoffPolicy {
    /** Starts freeing the bytes needed; false when that can't be done. The callback is told when they are free. */
    boolean request(long available, long required, SpaceCallback callback);
}
