/*
 * A count-based cleanup policy. A directory is within limits while it holds at most a files, and
 * deletion stops once the count is at most b. a(List) either deletes in list order or deletes
 * oldest-first by modification time. The time-ordered mode runs for one call, after which c is
 * cleared so later calls use list order. Total size is tracked and passed along, but neither limit
 * reads it.
 */
package com.bytedance.sdk.openadsdk.b;

import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class c_2 extends b_2 {
    /**
     * Maximum file count before cleanup starts. Both constructors reject values of zero or less.
     */
    public int a = 15;
    /**
     * Count at which deletion stops. It is not validated, and with 0 the loop keeps deleting until
     * every listed file is gone.
     */
    public int b = 3;

    /**
     * Marked volatile because a(List) reads and clears it on the I/O pool thread.
     */
    public volatile boolean c;

    public c_2(int countLimit, int keepLimit) {
        if (countLimit <= 0) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        this.a = countLimit;
        this.b = keepLimit;
    }

    public c_2(int countLimit, int keepLimit, boolean sortByTime) {
        if (countLimit <= 0) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        this.a = countLimit;
        this.b = keepLimit;
        this.c = sortByTime;
    }

    private void c(List<File> list) {
        long totalSize = b(list);
        int size = list.size();
        // Example with a=15 and b=3 and 20 files: 20 > 15, so deletion starts, and it stops after
        // the 17th successful delete, when the count reaches 3.
        if (!a(totalSize, size)) {
            Iterator<File> it = list.iterator();
            File next;
            // 按列表顺序删除, 直到满足保留条件
            do {
                // Running out of files ends the pass even if the count is still above b.
                if (!it.hasNext()) {
                    return;
                }
                next = it.next();
                long length = next.length();
                String message;
                // A failed delete leaves the count unchanged. The stop test still runs after each
                // attempt, so the loop moves on to the next file.
                if (next.delete()) {
                    size--;
                    totalSize -= length;
                    message = StringDecoder.decode("") + next + StringDecoder.decode("");
                } else {
                    message = StringDecoder.decode("") + next + StringDecoder.decode("");
                }
                LogUtils.d(StringDecoder.decode(""), message);
            } while (!a(next, totalSize, size));
        }
    }

    private void d(List<File> list) {
        try {
            if (list == null || list.size() == 0) {
                return;
            }
            long totalSize = b(list);
            int size = list.size();
            boolean withinLimit = a(totalSize, size);
            if (withinLimit) {
                LogUtils.d(StringDecoder.decode(""), StringDecoder.decode("") + withinLimit);
                return;
            }
            // 按最后修改时间从旧到新删除
            TreeMap<Long, File> treeMap = new TreeMap<>();
            for (File next : list) {
                // Files with the same lastModified value overwrite each other in the map, so only
                // the last one put is a candidate in this pass. TreeMap iterates keys in ascending
                // order, so the oldest file comes first.
                treeMap.put(next.lastModified(), next);
            }
            Iterator<Map.Entry<Long, File>> iterator = treeMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Long, File> entry = iterator.next();
                if (entry == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                sb.append(StringDecoder.decode(""));
                sb.append(entry.getKey());
                LogUtils.i(StringDecoder.decode(""), sb.toString());
                File file = entry.getValue();
                long length = file.length();
                if (file.delete()) {
                    size--;
                    totalSize -= length;
                    LogUtils.d(StringDecoder.decode(""), StringDecoder.decode("") + size);
                } else {
                    LogUtils.i(StringDecoder.decode(""), StringDecoder.decode("") + file + StringDecoder.decode(""));
                }
                // Stops as soon as the count is at most b, leaving the newer files in place.
                if (a(file, totalSize, size)) {
                    LogUtils.d(StringDecoder.decode(""), StringDecoder.decode("") + size + StringDecoder.decode("") + this.a + StringDecoder.decode("") + this.b);
                    return;
                }
            }
        } catch (Throwable th) {
            // 清理失败时忽略
        }
    }

    @Override
    public void a(List<File> list) {
        if (this.c) {
            d(list);
            // Cleared even when d returned early, so the time-ordered mode applies to one call
            // only.
            this.c = false;
            return;
        }
        c(list);
    }

    @Override
    public boolean a(long totalSize, int count) {
        // Only the count matters here, and totalSize is ignored.
        return count <= this.a;
    }

    @Override
    public boolean a(File file, long totalSize, int count) {
        // The stop test ignores the file and totalSize and compares the count with b.
        return count <= this.b;
    }
}
