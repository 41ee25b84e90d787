package com.bytedance.sdk.openadsdk.event;

import java.util.List;

/** The table a batcher keeps its records in, with the batcher's retry state beside it. */
public interface RecordMatcher<T> {
    List<T> queryAll();

    List<T> query(int size, String sortField);

    void setRetryCount(int count);

    /** Deletes the records that are too old or were tried too often. */
    void prune(int maxRetries, long maxAgeMs);

    void insert(T record);

    void delete(List<T> records);

    /** Deletes the records of a batch that failed, then prunes. */
    void markFailed(List<T> records, int maxRetries, long maxAgeMs);

    void setFinished(boolean finished);

    boolean isFinished();

    int getRetryCount();
}
