package app.download.impl;

import app.download.service.DownloadManager2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/** Runs the chunk workers of one download on the engine's chunk pool. */
public class ThreadPools {

    private static ExecutorService pool() {
        return DownloadManager2.getSecondaryExecutor();
    }

    /** A queued chunk worker; the thread that takes it back before it starts runs it itself. */
    static class Queued extends FutureTask<Object> {
        final Runnable runnable;
        final AtomicBoolean taken = new AtomicBoolean();

        Queued(Runnable runnable) {
            super(runnable, null);
            this.runnable = runnable;
        }

        @Override
        public void run() {
            if (taken.compareAndSet(false, true)) {
                super.run();
            }
        }
    }

    public static List<Future> submitAll(List<Runnable> runnables) {
        List<Future> futures = new ArrayList<>(runnables.size());
        for (Runnable runnable : runnables) {
            Queued queued = new Queued(runnable);
            pool().execute(queued);
            futures.add(queued);
        }
        return futures;
    }

    /** Takes back one worker that no pool thread has started yet, or null when all have started. */
    public static Runnable takeUnstarted(List<Future> futures) {
        if (futures == null) {
            return null;
        }
        for (Future future : futures) {
            if (future instanceof Queued && ((Queued) future).taken.compareAndSet(false, true)) {
                future.cancel(false);
                return ((Queued) future).runnable;
            }
        }
        return null;
    }

    public static void invokeAll(List<Callable<Object>> callables) throws InterruptedException {
        pool().invokeAll(callables);
    }
}
