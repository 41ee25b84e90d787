package app.archive.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the updater's work off the calling thread, one task at a time. */
public class TaskExecutor {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
