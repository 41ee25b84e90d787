/*
 * Builds the executors that ExecutorManager keeps: priority and IO pools, a single-thread
 * scheduler, a cached pool and a bounded pool. Each of the priority, IO and cached creators passes
 * one shared static PriorityBlockingQueue, so calling a creator twice yields two executors
 * draining the same queue. Every ThreadPoolExecutor here gets a rejection handler that drops
 * overflow without notice.
 */
package com.bytedance.sdk.openadsdk.executor;

import com.rendavio.rodlopoa.StringDecoder;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorFactory {


    /**
     * CPU 核数
     */
    public static final int cpuCount = Runtime.getRuntime().availableProcessors();

    /**
     * 优先级线程池最大并发数
     */
    public static final int priorityPoolSize = (cpuCount / 2 + 1) < 4 ? 4 : (cpuCount / 2 + 1);

    /**
     * IO线程池最大并发数
     */
    public static final int ioPoolSize = (cpuCount / 2 + 1) < 4 ? 4 : (cpuCount / 2 + 1);


    /**
     * Capped at 4, unlike the two sizes above, which are floored at 4. With 8 cores, 8/2+1 = 5, so
     * those are 5 and this is 4; with 2 cores this is 2. createCachedPool does not read it.
     */
    public static final int cachedPoolSize = (cpuCount / 2 + 1) > 4 ? 4 : (cpuCount / 2 + 1);

    /**
     * PriorityBlockingQueue needs Comparable elements, which PriorityRunnable supplies. These
     * queues are unbounded and never report full, so ThreadPoolExecutor adds no threads past the
     * core size.
     */
    public static final PriorityBlockingQueue<Runnable> priorityQueue = new PriorityBlockingQueue<Runnable>();
    public static final PriorityBlockingQueue<Runnable> ioQueue = new PriorityBlockingQueue<Runnable>();
    public static final PriorityBlockingQueue<Runnable> cachedQueue = new PriorityBlockingQueue<Runnable>();

    /**
     * 有界队列
     */
    public static final ArrayBlockingQueue<Runnable> boundedQueue = new ArrayBlockingQueue<Runnable>(4);



    /**
     * @return 创建优先级线程池（必须维持2个线程常开）
     */
    public static ThreadPoolExecutor createPriorityPool() {
        return new ThreadPoolExecutor(2,//核心线程池大小
                priorityPoolSize,//最大线程池大小

                //空闲线程存活时间
                5L,
                TimeUnit.SECONDS,//时间单位

                /*
                 * 常用的队列主要有以下 3 种：
                 *      （1）无界队列。使用无界队列的线程池会一直增加任务到队列，直到系统资源耗尽。
                 *      （2）有界队列。使用有界队列（如 ArrayBlockingQueue）有助于防止资源耗尽，但是可能较难调整和控制。
                 *      （3）同步移交。如果运行时可用的线程的数量可能超过了队列可以缓存的数量，可设置为不使用队列的直接移交。（如 SynchronousQueue）
                 */
                priorityQueue,
                new NamedThreadFactory(5, StringDecoder.decode("")),//线程工厂
                createRejectionHandler() //拒绝策略

        );
    }

    public static ThreadPoolExecutor createIoPool() {
        // Same shape as the priority pool, with ioQueue and ioPoolSize.
        return new ThreadPoolExecutor(2, ioPoolSize, 5L, TimeUnit.SECONDS,
                ioQueue, new NamedThreadFactory(5, StringDecoder.decode("")), createRejectionHandler());
    }

    /**
     * @return 创建轮询线程池
     */
    public static ScheduledExecutorService createSingleThreadScheduler() {
        // One thread runs both delayed and repeating tasks, so a long task delays every other
        // scheduled task.
        return Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(1, StringDecoder.decode("")));
    }

    public static ThreadPoolExecutor createCachedPool() {
        // With core size 0 and an unbounded queue, ThreadPoolExecutor starts one worker when none
        // is alive. Tasks therefore run on that single thread, which ends after 5 s idle.
        return new ThreadPoolExecutor(0, 2, 5L, TimeUnit.SECONDS,
                cachedQueue, new NamedThreadFactory(5, StringDecoder.decode("")), createRejectionHandler());
    }

    /**
     * After 2 running tasks, up to 4 more wait in boundedQueue; then up to 2 extra threads start.
     * The 9th concurrent task is dropped.
     */
    public static ThreadPoolExecutor createBoundedPool() {
        return new ThreadPoolExecutor(2,
                4, 10L, TimeUnit.SECONDS,
                boundedQueue, new NamedThreadFactory(5, StringDecoder.decode("")), createRejectionHandler());
    }

    // 对于超出处理能力的任务丢弃即可，不会抛出异常
    public static RejectedExecutionHandler createRejectionHandler() {
        // The empty body means rejected tasks are discarded with no exception and no sign to the
        // caller.
        return new RejectedExecutionHandler() {
            @Override
            public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {

            }
        };
    }
}
