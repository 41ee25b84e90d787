package com.bytedance.sdk.openadsdk.executor;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/** A task whose result can be waited for, run at a priority. */
public class PriorityTask<V> extends FutureTask<V> {
    public final int priority;
    public final int type;

    public PriorityTask(Callable<V> callable, int priority, int type) {
        super(callable);
        this.priority = priority;
        this.type = type;
    }

    public PriorityTask(Runnable runnable, V result, int priority, int type) {
        super(runnable, result);
        this.priority = priority;
        this.type = type;
    }

    public int getPriority() {
        return priority;
    }
}
