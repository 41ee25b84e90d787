package com.bytedance.sdk.openadsdk.events;

import java.util.List;

/** The table of tracking URLs still to be sent. */
public interface EventStore {
    void insert(RecordMatcher event);

    List<RecordMatcher> getAll();

    void update(RecordMatcher event);

    void delete(RecordMatcher event);
}
