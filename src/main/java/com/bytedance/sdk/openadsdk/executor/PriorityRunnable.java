/*
 * An abstract Runnable ordered by an int priority, so higher values are taken first from a
 * PriorityBlockingQueue. Each instance gets an id from a random UUID, a separator and
 * System.nanoTime.
 */
package com.bytedance.sdk.openadsdk.executor;

import com.rendavio.rodlopoa.StringDecoder;

import java.util.UUID;

public abstract class PriorityRunnable implements Comparable, Runnable {

    public int priority = -1;
    public String taskId;

    public PriorityRunnable() {
        priority = 5;
        taskId = UUID.randomUUID().toString() +
                StringDecoder.decode("") +
                System.nanoTime();
    }

    public PriorityRunnable(int priority) {
        // A priority of -1, like the no-argument constructor, becomes 5.
        this.priority = priority == -1 ? 5 : priority;
        taskId = UUID.randomUUID().toString() +
                StringDecoder.decode("") +
                System.nanoTime();
    }

    public int getPriority() {

        return priority;
    }

    /**
     * 优先级返回比较
     * @param o 比较对象
     * @return 返回的值如果是1则代表优先级低，-1代表优先级高
     */
    @Override
    public int compareTo(Object o) {

        // The cast throws ClassCastException for non-PriorityRunnable objects. Example: priority 5
        // against 1 returns -1, so the 5 is dequeued first. Equal priorities give 0, so the queue
        // does not keep their submission order.
        return comparePriority((PriorityRunnable) o);
    }

    public int comparePriority(PriorityRunnable priorityRunnable) {

        if (getPriority() < priorityRunnable.getPriority()) {
            return 1;
        } else if (getPriority() > priorityRunnable.getPriority()) {

            return -1;
        }
        return 0;
    }
}
