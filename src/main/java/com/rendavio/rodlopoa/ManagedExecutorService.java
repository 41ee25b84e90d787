/*
 * Wraps a ThreadPoolExecutor behind the ExecutorService interface, forwarding every call to it
 * unchanged. Four static factories choose the pool shape: a single worker, a fixed pool of up to
 * four threads, an unbounded cached pool and a small limited pool. Each pool gets its threads from
 * NamedThreadFactory, which names them, lowers their priority, optionally applies a StrictMode
 * network ban and hands any escaping Throwable to a ThrowableHandler instead of the default
 * handler.
 */
package com.rendavio.rodlopoa;

import android.os.Process;
import android.os.StrictMode;
import android.util.Log;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class ManagedExecutorService implements ExecutorService {
  private final ExecutorService delegate;

  private ManagedExecutorService(ExecutorService delegate) {
    this.delegate = delegate;
  }

  private static final String fixedPoolName = StringDecoder.decode("");
  private static final String singlePoolName = StringDecoder.decode("");
  private static final String boundedPoolName = StringDecoder.decode("");
  private static final String cachedPoolName = StringDecoder.decode("");
  private static final String limitedPoolName = StringDecoder.decode("");
  /**
   * Cached CPU count capped at 4; zero means not yet computed. Volatile so other threads see the
   * stored value, and a race at worst computes it twice.
   */
  private static volatile int cpuCount;
  /**
   * Idle time after which threads above the core size exit in the cached and limited pools.
   */
  private static final long keepAliveMillis =
      TimeUnit.SECONDS.toMillis(10);

  /**
   * One worker; queued tasks wait in a PriorityBlockingQueue with no comparator, so queued
   * runnables must be Comparable and run in their natural order. Threads here have StrictMode
   * network detection on.
   */
  public static ManagedExecutorService newSingleThreadPool() {
    return new ManagedExecutorService(
        new ThreadPoolExecutor(
            1,
            1,
            0L,
            TimeUnit.MILLISECONDS,
            new PriorityBlockingQueue<Runnable>(),
            new NamedThreadFactory(
                singlePoolName, ThrowableHandler.DEFAULT, true)));
  }

  /**
   * Core and maximum both equal getMaxPoolSize(), so threads stay alive; with 8 CPUs that is 4
   * threads, with 2 CPUs it is 2.
   */
  public static ManagedExecutorService newFixedThreadPool() {
    int maxPoolSize = getMaxPoolSize();
    return new ManagedExecutorService(
        new ThreadPoolExecutor(
            maxPoolSize,
            maxPoolSize,
            0L,
            TimeUnit.MILLISECONDS,
            new PriorityBlockingQueue<Runnable>(),
            new NamedThreadFactory(fixedPoolName, ThrowableHandler.DEFAULT, false)));
  }

  /**
   * No core threads and a SynchronousQueue, so each task is handed straight to an idle thread or a
   * new one is started; idle threads exit after 10 seconds.
   */
  public static ManagedExecutorService newCachedThreadPool() {
    return new ManagedExecutorService(
        new ThreadPoolExecutor(
            0,
            Integer.MAX_VALUE,
            keepAliveMillis,
            TimeUnit.MILLISECONDS,
            new SynchronousQueue<Runnable>(),
            new NamedThreadFactory(cachedPoolName, ThrowableHandler.DEFAULT, false)));
  }

  public static ManagedExecutorService newLimitedThreadPool() {
    // Allows 2 threads only when getMaxPoolSize() reaches its cap of 4; with 2 or 3 CPUs it allows
    // 1.
    final int max = getMaxPoolSize() < 4 ? 1 : 2;
    return new ManagedExecutorService(
        new ThreadPoolExecutor(
            0,
            max,
            keepAliveMillis,
            TimeUnit.MILLISECONDS,
            new PriorityBlockingQueue<Runnable>(),
            new NamedThreadFactory(
                limitedPoolName, ThrowableHandler.DEFAULT, true)));
  }

  private static int getMaxPoolSize() {
    if (cpuCount == 0) {
      cpuCount = Math.min(4, CpuInfo.getCpuCount());
    }
    return cpuCount;
  }

  @Override
  public final boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
    return delegate.awaitTermination(timeout, unit);
  }

  @Override
  public final void execute(Runnable command) {
    delegate.execute(command);
  }

  @Override
  public final <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks)
      throws InterruptedException {
    return delegate.invokeAll(tasks);
  }

  @Override
  public final <T> List<Future<T>> invokeAll(
      Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit)
      throws InterruptedException {
    return delegate.invokeAll(tasks, timeout, unit);
  }

  @Override
  public final <T> T invokeAny(Collection<? extends Callable<T>> tasks)
      throws InterruptedException, ExecutionException {
    return delegate.invokeAny(tasks);
  }

  @Override
  public final <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit)
      throws InterruptedException, ExecutionException, TimeoutException {
    return delegate.invokeAny(tasks, timeout, unit);
  }

  @Override
  public final boolean isShutdown() {
    return delegate.isShutdown();
  }

  @Override
  public final boolean isTerminated() {
    return delegate.isTerminated();
  }

  @Override
  public final void shutdown() {
    delegate.shutdown();
  }

  @Override
  public final List<Runnable> shutdownNow() {
    return delegate.shutdownNow();
  }

  @Override
  public final <T> Future<T> submit(Callable<T> task) {
    return delegate.submit(task);
  }

  @Override
  public final Future<?> submit(Runnable task) {
    return delegate.submit(task);
  }

  @Override
  public final <T> Future<T> submit(Runnable task, T result) {
    return delegate.submit(task, result);
  }

  @Override
  public final String toString() {
    return delegate.toString();
  }

  /**
   * Decides what a pool thread does with a Throwable that escapes its task: IGNORE drops it, LOG
   * only checks whether error logging is enabled for its tag, RETHROW wraps it in a
   * RuntimeException so the thread still dies. Every pool here uses DEFAULT, which is LOG.
   */
  public interface ThrowableHandler {
    ThrowableHandler IGNORE =
        new ThrowableHandler() {
          @Override
          public void handle(Throwable throwable) {}
        };
    ThrowableHandler LOG =
        new ThrowableHandler() {
          @Override
          public void handle(Throwable throwable) {
            if (Log.isLoggable(StringDecoder.decode(""), Log.ERROR)) {
              StringDecoder.decode("");
              StringDecoder.decode(
                  "");
            }
          }
        };
    ThrowableHandler RETHROW =
        new ThrowableHandler() {
          @Override
          public void handle(Throwable throwable) {
            throw new RuntimeException(
                StringDecoder.decode(
                    ""),
                throwable);
          }
        };
    ThrowableHandler DEFAULT = LOG;

    void handle(Throwable t);
  }

  static final class NamedThreadFactory implements ThreadFactory {
    private final String poolName;
    /**
     * Per-factory index appended to thread names, starting at 0 for the first thread; guarded by
     * newThread being synchronized.
     */
    private int threadCount;
    final ThrowableHandler throwableHandler;
    final boolean strictMode;

    NamedThreadFactory(String name, ThrowableHandler throwableHandler, boolean strictMode) {
      poolName = name;
      this.throwableHandler = throwableHandler;
      this.strictMode = strictMode;
    }

    @Override
    public final synchronized Thread newThread(Runnable runnable) {
      final String name =
          StringDecoder.decode("")
              + poolName
              + StringDecoder.decode("")
              + threadCount;
      Thread thread =
          new Thread(runnable, name) {
            @Override
            public final void run() {
              // A positive nice value, so the thread runs below the default priority.
              Process.setThreadPriority(9);
              if (strictMode) {
                // Network access on these threads kills the process.
                StrictMode.setThreadPolicy(
                    new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build());
              }
              try {
                // Runs the pool's worker; a task passed to execute that throws unwinds to here,
                // while submit keeps the exception in its Future instead.
                super.run();
              } catch (Throwable t) {
                // Whatever the handler does not rethrow ends the thread quietly, without reaching
                // the default uncaught handler.
                throwableHandler.handle(t);
              }
            }
          };
      threadCount++;
      return thread;
    }
  }
}
