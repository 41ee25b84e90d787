/*
 * Base cleanup policy for a cache directory. clean(File) queues a PriorityTask on the I/O pool.
 * The task touches the given file, lists its directory and passes that list to the subclass's
 * a(List). Subclasses judge limits through a(long, int) and a(File, long, int), using b(List) to
 * sum file sizes. a(String, File) finds a child file by exact name.
 */
package com.bytedance.sdk.openadsdk.b;

import com.bytedance.sdk.openadsdk.cache2.CleanPolicy;
import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.executor.PriorityRunnable;
import com.bytedance.sdk.openadsdk.executor.PriorityTask;
import com.bytedance.sdk.openadsdk.utils.FileUtils;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

public abstract class b_2 implements CleanPolicy {

    /**
     * A linear search of the listing for an exact name match. Null entries are skipped, and null
     * is returned when the listing is null, empty or has no match.
     */
    private File b(String str, File file) {
        List<File> files = FileUtils.listFiles(file);
        if (files != null && files.size() > 0) {
            for (File file3 : files) {
                if (!(file3 == null || !str.equals(file3.getName()))) {
                    LogUtils.i(StringDecoder.decode(""), StringDecoder.decode(""));
                    return file3;
                }
            }
        }
        return null;
    }

    private void b(File file) {
        try {
            // Touch failures are only logged, so listing and cleanup go ahead regardless.
            FileUtils.touch(file);
        } catch (Throwable th) {
            LogUtils.e(StringDecoder.decode(""), StringDecoder.decode(""), th);
        }
        // Lists the directory that contains the given file, so the cleanup set covers that file's
        // siblings.
        List<File> files = FileUtils.listFiles(file.getParentFile());
        LogUtils.i(StringDecoder.decode(""), StringDecoder.decode("") + files.size());
        a(files);
    }

    public File a(String str, File file) {
        return b(str, file);
    }

    @Override
    public void clean(File file) {
        // The callable runs on an I/O pool thread, so clean returns before any file is touched or
        // deleted.
        final PriorityTask task = new PriorityTask<>(new a_2(file), 1, 2);
        ExecutorManager.getInstance().executeOnIoPool(new PriorityRunnable(task.getPriority()) {
            @Override
            public void run() {
                task.run();
            }
        });
    }

    public abstract boolean a(long totalSize, int count);

    public abstract boolean a(File file, long totalSize, int count);

    public abstract void a(List<File> list);

    /**
     * Sum of lengths in bytes. File.length() returns 0 for files that no longer exist, so they add
     * nothing.
     */
    public long b(List<File> list) {
        long total = 0;
        for (File file : list) {
            total += file.length();
        }
        return total;
    }

    public class a_2 implements Callable {

        public final File b;

        private a_2(File file) {
            this.b = file;
        }

        /**
         * 执行删除文件的操作
         *
         * @return
         */
        public Void a() {
            // Goes through the static bridge to reach the outer instance's private b(File).
            b_2.a(b_2.this, b);
            return null;
        }

        @Override
        public Object call() {
            return a();
        }
    }

    public static void a(b_2 cleaner, File file) {
        cleaner.b(file);
    }
}
