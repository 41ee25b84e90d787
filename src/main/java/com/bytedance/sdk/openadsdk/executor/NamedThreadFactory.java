/*
 * Creates non-daemon threads named prefix + pool number + separator + thread number. The pool
 * number comes from a static counter bumped once per factory; the thread number comes from a
 * per-factory counter. Each thread's priority follows the constructor argument and the thread's
 * inherited priority.
 */
package com.bytedance.sdk.openadsdk.executor;

import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

    public final AtomicInteger threadNumber = new AtomicInteger(1);
    public final String namePrefix;
    public final int priority;
    public final ThreadGroup group;
    public static final AtomicInteger poolNumber = new AtomicInteger(1);

    public NamedThreadFactory(int priority, String namePrefix) {
        this.priority = priority;
        SecurityManager s = System.getSecurityManager();
        group = (s != null) ? s.getThreadGroup() :
                Thread.currentThread().getThreadGroup();
        // A null or empty prefix is replaced by a default. Example: the third factory built gets
        // pool number 3, and its first thread's name ends in 1.
        this.namePrefix = (TextUtils.isEmpty(namePrefix) ? StringDecoder.decode("") : namePrefix) +
                poolNumber.getAndIncrement() +
                StringDecoder.decode("");
    }

    @Override
    public Thread newThread(Runnable r) {
        // 为每个新创建的线程分配优先级、名称、分组，并设为非守护线程
        Thread thread = new Thread(group, r,
                namePrefix + threadNumber.getAndIncrement(),
                0);
        if (thread.isDaemon()) thread.setDaemon(false);
        // Only 1 maps directly, to the minimum priority. Any other value keeps NORM_PRIORITY (5)
        // if it was inherited, else forces 3, so the 5 passed by the pools sets nothing itself.
        if (priority == 1)
            thread.setPriority(1);
        else if (thread.getPriority() == Thread.NORM_PRIORITY)
            thread.setPriority(Thread.NORM_PRIORITY);
        else
            thread.setPriority(3);
        return thread;
    }


}
