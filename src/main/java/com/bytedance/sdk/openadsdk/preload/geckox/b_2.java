/*
 * Holds an immutable set of settings for a channel update, produced only through the nested
 * builder: callers set values on a_2, call its a() to run the private constructor, then read them
 * through the one-letter getters. The constructor copies each builder field, fills defaults for
 * the base directory, both executors, the k string and the f component, and throws
 * IllegalArgumentException when a required value is missing. The required values are a context, a
 * non-empty channel list, a timeout and the two strings returned by i() and q(). Builder field
 * letters differ from the config's, so a getter rarely shares its setter's letter.
 */
package com.bytedance.sdk.openadsdk.preload.geckox;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.preload.geckox.option.RequestOptions;
import com.bytedance.sdk.openadsdk.preload.geckox.statistic.StatisticListener;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class b_2 {

    public final Context a;

    /**
     * Channel list from the builder's b(String...); the constructor rejects null or empty, so e()
     * returns at least one entry.
     */
    public final List<String> g;

    /**
     * Optional second list from the builder's a(String...); null when that setter was never called
     * or got no values.
     */
    public final List<String> h;

    public final com.bytedance.sdk.openadsdk.preload.geckox.k.a_2 d;

    public final RequestOptions i;

    /**
     * Timeout from the builder's a(long); never null after construction.
     */
    public final Long j;

    /**
     * Source is the builder's a(String); when that is null or empty, a utility computes a value
     * from the context instead.
     */
    public final String k;

    public final String l;

    /**
     * Copied from the builder's p field, as o is from q; neither has a setter method, so they are
     * non-null only when the caller assigned the public field directly.
     */
    public final String n;

    public final String o;

    /**
     * Base directory; when the builder's o is null it defaults to a fixed child of the app's
     * internal files directory.
     */
    public final File p;

    /**
     * Required value from the builder's c(String); null or empty makes the constructor throw.
     */
    public final String m;

    /**
     * Returned by f(), while c is returned by g(); each defaults to its own single-thread pool.
     */
    public final Executor b;

    public final Executor c;

    public final com.bytedance.sdk.openadsdk.preload.geckox.i.b_2 f;

    public final StatisticListener e;

    /**
     * Flag from the builder's a(boolean); true unless turned off there.
     */
    public final boolean q;

    private b_2(a_2 builder) {
        a = a_2.a(builder);
        // Checked before any other field because the default for p below calls getFilesDir() on
        // this context.
        if (a == null) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        g = a_2.b(builder);
        h = a_2.c(builder);
        d = a_2.d(builder);
        i = a_2.e(builder);
        j = a_2.f(builder);
        k = TextUtils.isEmpty(a_2.g(builder)) ? com.bytedance.sdk.openadsdk.preload.geckox.utils.a_2.a(a) : a_2.g(builder);
        l = a_2.h(builder);
        n = a_2.i(builder);
        o = a_2.j(builder);
        p = a_2.k(builder) == null ? new File(a.getFilesDir(), StringDecoder.decode("")) : a_2.k(builder);

        m = a_2.l(builder);
        // The checks run in a fixed order (m, g, j, l), which decides which exception comes out
        // when several values are missing.
        if (TextUtils.isEmpty(m)) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        if (g == null || g.isEmpty()) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        if (j == null) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        if (TextUtils.isEmpty(l)) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        // Without a supplied executor, a single-thread pool is used whose thread may time out when idle
        if (a_2.m(builder) == null) {
            // Core and maximum size 1 with an unbounded queue: tasks run one at a time in
            // submission order, and submissions are never rejected for lack of capacity.
            ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable);
                    thread.setName(StringDecoder.decode(""));
                    // Priority 3 is below Thread.NORM_PRIORITY (5), so these workers yield to
                    // normal-priority threads.
                    thread.setPriority(3);
                    return thread;
                }
            });
            pool.allowCoreThreadTimeOut(true);
            b = pool;
        } else {
            b = a_2.m(builder);
        }
        // A separate pool with the same settings, so work on b and work on c never wait on each
        // other's single thread.
        if (a_2.n(builder) == null) {
            ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable);
                    thread.setName(StringDecoder.decode(""));
                    thread.setPriority(3);
                    return thread;
                }
            });
            pool.allowCoreThreadTimeOut(true);
            c = pool;
        } else {
            c = a_2.n(builder);
        }
        // Falls back to a new default implementation, so h() never returns null.
        if (a_2.o(builder) == null) {
            f = new com.bytedance.sdk.openadsdk.preload.geckox.i.a_2();
        } else {
            f = a_2.o(builder);
        }
        // The listener gets no default, so p() returns null when none was set.
        e = a_2.p(builder);
        q = a_2.q(builder);
    }

    public Context a() {
        return a;
    }

    public RequestOptions b() {
        return i;
    }

    public boolean c() {
        return q;
    }

    public List<String> d() {
        return h;
    }

    public List<String> e() {
        return g;
    }

    public Executor f() {
        return b;
    }

    public Executor g() {
        return c;
    }

    public com.bytedance.sdk.openadsdk.preload.geckox.i.b_2 h() {
        return f;
    }

    public String i() {
        return m;
    }

    /**
     * Unboxing cannot hit null here because the constructor rejects a missing timeout.
     */
    public long j() {
        return j;
    }

    public String k() {
        return o;
    }

    public String l() {
        return n;
    }

    public File m() {
        return p;
    }

    public String n() {
        return k;
    }

    public com.bytedance.sdk.openadsdk.preload.geckox.k.a_2 o() {
        return d;
    }

    public StatisticListener p() {
        return e;
    }

    public String q() {
        return l;
    }

    /**
     * Mutable builder whose public fields can be set directly or through the chained setters. The
     * static one-letter accessors only let the outer constructor read those fields. After
     * construction, i is true, d holds the context and every other field is null.
     */
    public static class a_2 {

        public com.bytedance.sdk.openadsdk.preload.geckox.i.b_2 a;

        public List<String> b;

        public List<String> c;

        public Executor e;

        public Executor f;

        public com.bytedance.sdk.openadsdk.preload.geckox.k.a_2 g;

        public StatisticListener h;

        public RequestOptions j;

        public Long k;

        public String l;

        public String m;

        public String n;

        public File o;

        public String p;

        public String q;

        public boolean i = true;

        public Context d;

        /**
         * Stores context.getApplicationContext(), not the passed object; a null argument fails
         * here with a NullPointerException.
         */
        public a_2(Context context) {
            this.d = context.getApplicationContext();
        }

        public static Context a(a_2 builder) {
            return builder.d;
        }

        public static List<String> b(a_2 builder) {
            return builder.b;
        }

        public static List<String> c(a_2 builder) {
            return builder.c;
        }

        public static com.bytedance.sdk.openadsdk.preload.geckox.k.a_2 d(a_2 builder) {
            return builder.g;
        }

        public static RequestOptions e(a_2 builder) {
            return builder.j;
        }

        public static Long f(a_2 builder) {
            return builder.k;
        }

        public static String g(a_2 builder) {
            return builder.l;
        }

        public static String h(a_2 builder) {
            return builder.m;
        }

        public static String i(a_2 builder) {
            return builder.p;
        }

        public static String j(a_2 builder) {
            return builder.q;
        }

        public static File k(a_2 builder) {
            return builder.o;
        }

        public static String l(a_2 builder) {
            return builder.n;
        }

        public static Executor m(a_2 builder) {
            return builder.e;
        }

        public static Executor n(a_2 builder) {
            return builder.f;
        }

        public static com.bytedance.sdk.openadsdk.preload.geckox.i.b_2 o(a_2 builder) {
            return builder.a;
        }

        public static StatisticListener p(a_2 builder) {
            return builder.h;
        }

        public static boolean q(a_2 builder) {
            return builder.i;
        }

        public a_2 a(long timeout) {
            this.k = timeout;
            return this;
        }

        public a_2 a(RequestOptions options) {
            this.j = options;
            return this;
        }

        public a_2 a(StatisticListener statisticListener) {
            this.h = statisticListener;
            return this;
        }

        public a_2 a(File cacheDir) {
            this.o = cacheDir;
            return this;
        }

        /**
         * A single string such as a("x") binds to this overload rather than the varargs
         * a(String...) below, so it sets the source of k; pass an array to reach the channel
         * setter.
         */
        public a_2 a(String appId) {
            this.l = appId;
            return this;
        }

        public a_2 a(boolean autoUpdate) {
            this.i = autoUpdate;
            return this;
        }

        /**
         * Null or zero-length input leaves the previous list unchanged; Arrays.asList returns a
         * fixed-size view backed by the array, so later writes to the array show through.
         */
        public a_2 a(String... preloadChannels) {
            if (preloadChannels != null && preloadChannels.length > 0) {
                this.c = Arrays.asList(preloadChannels);
            }
            return this;
        }

        /**
         * All validation and defaulting happen in the private constructor, so this call may throw
         * IllegalArgumentException.
         */
        public b_2 a() {
            return new b_2(this);
        }

        public a_2 b(String appKey) {
            this.m = appKey;
            return this;
        }

        /**
         * Same rule for empty input as a(String...), but this fills the required list: calling it
         * with no values leaves b null, and a() then throws.
         */
        public a_2 b(String... channels) {
            if (channels != null && channels.length > 0) {
                this.b = Arrays.asList(channels);
            }
            return this;
        }

        public a_2 c(String accessKey) {
            this.n = accessKey;
            return this;
        }

    }

}
