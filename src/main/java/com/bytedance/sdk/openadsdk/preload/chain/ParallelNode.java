/*
 * Fans a list input out to an executor. Each element runs the rest of the chain as its own task
 * through the same invoker, and the calling thread blocks until every task has ended. Results and
 * errors are collected in copy-on-write lists, so they follow completion order, not input order.
 */
package com.bytedance.sdk.openadsdk.preload.chain;

import com.bytedance.sdk.openadsdk.preload.exception.CompositeException;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 并行节点：在线程池中对输入列表的每一项分别执行后续步骤并汇总结果，任一项失败则抛出{@link CompositeException}
 */
public class ParallelNode<T> extends ChainNode {

    public Executor executor;

    @Override
    public void setup(Object... args) {
        super.setup(args);
        // Null args selects a default pool; otherwise exactly one Executor argument is accepted,
        // and anything else throws.
        if (args != null) {
            if (args.length == 1) {
                if (args[0] instanceof Executor) {
                    executor = (Executor) args[0];
                } else {
                    throw new IllegalArgumentException(StringDecoder.decode("N1IWBx4ZFgdjVhNWFgUXBQcEWBgGQQMVUhgGGF4YBVZEDxwGBwpEWwITCwBSMAsOSU0TXBY="));
                }
            } else {
                throw new IllegalArgumentException(StringDecoder.decode("N1IWBx4ZFgdjVhNWFgUXBQcEWBgIXQgfUhsWDk4YCF0BRgIUAQpH"));
            }
        } else {
            // Two core threads, at most three, with a 10-second keep-alive; since a
            // ThreadPoolExecutor adds threads above the core size only when its queue is full,
            // this unbounded queue keeps it at two threads.
            ThreadPoolExecutor temp = new ThreadPoolExecutor(2, 3, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
            // Lets even core threads end after 10 idle seconds.
            temp.allowCoreThreadTimeOut(true);
            executor = temp;
        }
    }

    @Override
    public Object execute(Chain chain, Object in) throws CompositeException, InterruptedException {
        return executeParallel(chain, (List) in);
    }

    public final Object executeParallel(Chain<T> chain, List<T> list) throws CompositeException, InterruptedException {
        // One count per element; an empty list gives a zero count, so await returns at once with
        // an empty result list.
        CountDownLatch countDownLatch = new CountDownLatch(list.size());
        List results = new CopyOnWriteArrayList();
        List errors = new CopyOnWriteArrayList();
        for (T t: list) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Every task shares this invoker, but each proceed call creates its own
                        // next node for its element.
                        Object result = chain.proceed(t);
                        results.add(result);
                    } catch (Throwable e) {
                        // 已包装的异常取其原因
                        Throwable cause = e instanceof ChainInvoker.ChainException ? e.getCause() : e;
                        errors.add(cause);
                        onFail(cause);
                    } finally {
                        // Counted down in finally so a failing element still releases the wait.
                        countDownLatch.countDown();
                    }
                }
            });
        }
        // Blocks the calling thread; an interrupt leaves execute as InterruptedException.
        countDownLatch.await();
        if (!errors.isEmpty()) {
            // Any single failure makes the whole node fail, and the results of the elements that
            // succeeded are dropped.
            throw new CompositeException(errors);
        }
        return results;
    }
}
