package app.download.listener;

/** Frees storage when a download lacks space; true when enough was freed. */
public interface BackoffPolicy {
    boolean execute(long available, long required, SyncListener listener);
}
