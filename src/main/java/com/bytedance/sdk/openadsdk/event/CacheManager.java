package com.bytedance.sdk.openadsdk.event;

import android.os.Handler;
import android.os.Message;

import com.bytedance.sdk.openadsdk.core.EventFilter;

/** Owns one batcher: starts its thread, has it load its stored records, and hands it new records. */
public class CacheManager<T extends CacheRecord> {
    public final EventBatcher<T> batcher;
    private Handler handler;

    public CacheManager(RecordMatcher<T> store, EventFilter<T> filter, EventBatcher.Config config,
                        EventBatcher.SendCondition condition) {
        this(store, filter, config, condition, new EventBatcher<>(store, filter, config, condition));
    }

    public CacheManager(RecordMatcher<T> store, EventFilter<T> filter, EventBatcher.Config config,
                        EventBatcher.SendCondition condition, EventBatcher<T> batcher) {
        this.batcher = batcher;
    }

    private synchronized Handler handler() {
        if (handler == null) {
            batcher.start();
            handler = new Handler(batcher.getLooper(), batcher);
        }
        return handler;
    }

    /** Starts the batcher and has it read back the records its table still holds. */
    public void load() {
        handler().sendEmptyMessage(EventBatcher.MSG_INITIALIZE);
    }

    public void add(T record) {
        if (record != null) {
            Message.obtain(handler(), EventBatcher.MSG_EVENT, record).sendToTarget();
        }
    }
}
