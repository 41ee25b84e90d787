package app.device;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Background threads of the id providers. */
public class TaskExecutor {
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(String name, final Runnable runnable) {
        executor.execute(runnable);
    }
}
