/*
 * Holds the factory-built executors in static volatile fields shared by the whole process. init
 * builds the priority, IO, scheduled and bounded pools once, guarded by the initialized flag. The
 * cached pool is built by init(true) or lazily on first use. Every execute method ignores null
 * with an optional error log. The priority, IO and bounded variants also skip the task when their
 * pool is still null. The wrapped variants put a plain Runnable inside a PriorityRunnable so a
 * priority queue can order it.
 */
package com.bytedance.sdk.openadsdk.executor;

import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ExecutorManager {

    public static volatile ExecutorManager instance;

    // 优先级线程池
    public static volatile ThreadPoolExecutor priorityPool;

    // IO线程池
    public static volatile ThreadPoolExecutor ioPool;

    // 缓存线程池
    public static volatile ThreadPoolExecutor cachedPool;

    public static volatile ThreadPoolExecutor boundedPool;

    // 轮询线程池
    public static volatile ScheduledExecutorService scheduledPool;

    /**
     * Null until the cached pool is created, by init(true) or initCachedPool.
     */
    public static ConcurrentHashMap<String, PriorityRunnable> pendingTasks;

    public static final ConcurrentHashMap<String, PriorityRunnable> runningTasks = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, PriorityRunnable> queuedTasks = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, PriorityRunnable> finishedTasks = new ConcurrentHashMap<>();

    /**
     * Set only at the end of init, after all pools are assigned.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean();

    /**
     * Building the singleton calls init(false) when it has not run, so getInstance alone yields
     * working pools, except the cached one.
     */
    public ExecutorManager() {
        if (!initialized.get()) {
            init(false);
        }
    }

    /**
     * Double-checked locking; the volatile field lets other threads see a fully built instance.
     */
    public static ExecutorManager getInstance() {
        if (instance == null) {
            synchronized (ExecutorManager.class) {
                if (instance == null) {
                    instance = new ExecutorManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    public static void init(boolean forFlutter) {

        // Once init has finished, a later init(true) returns here and does not build the cached
        // pool; initCachedPool covers that on first use.
        if (initialized.get()) {
            return;
        }

        // 初始化线程池
        priorityPool = ExecutorFactory.createPriorityPool();
        ioPool = ExecutorFactory.createIoPool();
        scheduledPool = ExecutorFactory.createSingleThreadScheduler();
        boundedPool = ExecutorFactory.createBoundedPool();
        if (forFlutter) {
            cachedPool = ExecutorFactory.createCachedPool();
            pendingTasks = new ConcurrentHashMap<>();
        }
        initialized.set(true);
    }

    /**
     * Creates the cached pool and pendingTasks together, only when the pool is still null.
     */
    private void initCachedPool() {
        if (cachedPool == null) {
            cachedPool = ExecutorFactory.createCachedPool();
            pendingTasks = new ConcurrentHashMap<>();
        }
    }

    /**
     * A delay of zero or less runs the task now on the scheduler thread and returns null, so null
     * is not a failure signal. A positive delay in milliseconds returns a cancellable future.
     * scheduledPool is not null-checked.
     */
    public ScheduledFuture<?> scheduleRunnable(Runnable runnable, long delayTime) {
        if (runnable == null) {
            if (LogUtils.isLogEnabled()) {
                LogUtils.logError("", StringDecoder.decode(""));
            }
            return null;
        }
        if (delayTime <= 0L) {
            scheduledPool.execute(runnable);
            return null;
        } else {
            return scheduledPool.schedule(runnable, delayTime, TimeUnit.MILLISECONDS);
        }
    }

    public void executeOnPriorityPool(PriorityRunnable priorityRunnable) {
        if (priorityRunnable == null) {
            if (LogUtils.isLogEnabled()) {
                LogUtils.logError("", StringDecoder.decode(""));
            }
            return;
        }
        if (priorityPool != null) {
            priorityPool.execute(priorityRunnable) ;
        }
    }

    /**
     * A positive delay repeats the task with no initial delay, with delayTime ms between one run's
     * end and the next run's start. Zero or less runs it once.
     */
    public void executeWithFixedDelay(PriorityRunnable priorityRunnable, long delayTime) {
        if (priorityRunnable == null) {
            if (LogUtils.isLogEnabled()) {
                LogUtils.logError("", StringDecoder.decode(""));
            }
            return;
        }
        if (delayTime <= 0L) {
            scheduledPool.execute(priorityRunnable);
        } else {
            scheduledPool.scheduleWithFixedDelay(priorityRunnable, 0L, delayTime, TimeUnit.MILLISECONDS);
        }
    }

    public void executeWrappedOnCachedPool(final Runnable runnable, int priority) {
        if (runnable == null) {
            if (LogUtils.isLogEnabled()) {
                LogUtils.logError("", StringDecoder.decode(""));
            }
            return;
        }
        initCachedPool();
        // The wrapper makes the task Comparable for cachedQueue at the given priority.
        cachedPool.execute(new PriorityRunnable(priority) {

            @Override
            public void run() {
                runnable.run();
            }
        });
    }

    public ExecutorService getPriorityPool() {
        return priorityPool;
    }

    public void executeOnIoPool(PriorityRunnable priorityRunnable) {
        if (priorityRunnable == null) {
            if (LogUtils.isLogEnabled()) {
                LogUtils.logError("", StringDecoder.decode(""));
            }
            return;
        }
        if (ioPool != null) {
            ioPool.execute(priorityRunnable);
        }
    }

    public void executeWrappedOnPriorityPool(final Runnable runnable, int priority) {
        if (runnable == null) {
            if (LogUtils.isLogEnabled()) {
                LogUtils.logError("", StringDecoder.decode(""));
            }
            return;
        }
        if (priorityPool != null) {
            priorityPool.execute(new PriorityRunnable(priority) {

                @Override
                public void run() {
                    runnable.run();
                }
            });
        }
    }

    /**
     * Builds the bounded pool if init has not, so callers always get an executor.
     * executeWrappedOnBoundedPool instead skips the task when the pool is null.
     */
    public ExecutorService getBoundedPool() {
        if (boundedPool == null) {
            boundedPool = ExecutorFactory.createBoundedPool();
        }
        return boundedPool;
    }

    public void executeWrappedOnIoPool(final Runnable runnable, int priority) {
        if (runnable == null) {
            if (LogUtils.isLogEnabled()) {
                LogUtils.logError("", StringDecoder.decode(""));
            }
            return;
        }
        if (ioPool != null) {
            ioPool.execute(new PriorityRunnable(priority) {

                @Override
                public void run() {
                    runnable.run();
                }
            });
        }
    }

    public void executeWrappedOnBoundedPool(final Runnable runnable, int priority) {
        if (runnable == null) {
            if (LogUtils.isLogEnabled()) {
                LogUtils.logError("", StringDecoder.decode(""));
            }
            return;
        }
        if (boundedPool != null) {
            boundedPool.execute(new PriorityRunnable(priority) {

                @Override
                public void run() {
                    runnable.run();
                }
            });
        }
    }


}
