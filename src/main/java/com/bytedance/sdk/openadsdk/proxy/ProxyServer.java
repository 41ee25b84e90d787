/*
 * Runs a local socket server that hands each incoming connection to a ProxyConnectionHandler and
 * builds local URLs that route media requests through it. start launches acceptLoop on a new
 * thread, which binds a ServerSocket on a free port, registers that port with HostProxySelector
 * and checks the socket with a self-ping before moving state from 0 to 1 and accepting
 * connections. Handlers add and remove themselves in the per-mode sets of tasks through
 * taskListener; hasTaskForUrl reads those sets and cancelTasks drains them. getProxyUrl builds a
 * proxy URL only while state is 1 and storage and the chosen cache are set, and otherwise falls
 * back to the first given URL.
 */
package com.bytedance.sdk.openadsdk.proxy;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.executor.PriorityRunnable;
import com.bytedance.sdk.openadsdk.executor.PriorityTask;
import com.bytedance.sdk.openadsdk.cache.DiskCache;
import com.bytedance.sdk.openadsdk.cache.PreloadCache;
import com.bytedance.sdk.openadsdk.database.DatabaseManager;
import com.bytedance.sdk.openadsdk.net.http.HttpUtils;
import com.bytedance.sdk.openadsdk.net.http.Md5Utils;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ProxyServer {
    /**
     * Read without a lock on the fast path of getInstance, so it must stay volatile for the
     * double-checked locking to publish a fully built server.
     */
    public static volatile ProxyServer instance;

    /**
     * Holds zero until acceptLoop copies the bound socket's local port here; getProxyUrl embeds it
     * in every proxy URL it builds.
     */
    public volatile int port;
    public volatile ServerSocket serverSocket;
    public volatile PreloadCache preloadCache;

    public volatile DiskCache fileCache;
    public volatile DatabaseManager storage;
    public volatile CacheConfig primaryHandler;
    public volatile CacheConfig secondaryHandler;
    /**
     * Maps handler mode 0 or 1 to the handlers currently running in that mode; every read and
     * write synchronizes on this object.
     */
    public final SparseArray<Set<ProxyConnectionHandler>> tasks;
    /**
     * Server lifecycle: 0 before serving, 1 while the accept loop runs, 2 once stopped; the only
     * moves are 0 to 1, 0 to 2 and 1 to 2, so a stopped server never serves again.
     */
    public final AtomicInteger state = new AtomicInteger(0);
    /**
     * Makes start spawn at most one acceptLoop thread for the life of this instance.
     */
    public final AtomicBoolean started = new AtomicBoolean();
    public final ProxyConnectionHandler.ConnectionListener taskListener = new ProxyConnectionHandler.ConnectionListener() {
        @Override
        public void onStarted(ProxyConnectionHandler handler) {
            synchronized (tasks) {
                // A handler whose mode is neither 0 nor 1 finds no set here and is not tracked.
                Set<ProxyConnectionHandler> tasksSet = tasks.get(handler.getMode());
                if (tasksSet != null) {
                    tasksSet.add(handler);
                }
            }
        }

        @Override
        public void onFinished(ProxyConnectionHandler handler) {
            // The debug message is built and then discarded, so this block has no effect.
            if (PreloadSettings.debug) {
                StringBuilder sb = new StringBuilder();
                sb.append(StringDecoder.decode(""));
                sb.append(handler);
                StringDecoder.decode("");
            }
            int taskType = handler.getMode();
            synchronized (tasks) {
                Set<ProxyConnectionHandler> tasksSet = tasks.get(taskType);
                if (tasksSet != null) {
                    tasksSet.remove(handler);
                }
            }
        }
    };

    public ProxyServer() {
        // Capacity 2 matches the two modes registered below; both sets exist before any handler
        // can report through taskListener.
        SparseArray<Set<ProxyConnectionHandler>> sparseArray = new SparseArray<>(2);
        tasks = sparseArray;
        sparseArray.put(0, new HashSet());
        tasks.put(1, new HashSet());
    }


    public static ProxyServer getInstance() {
        ProxyServer proxyServer;
        if (instance == null) {
            synchronized (ProxyServer.class) {
                if (instance == null) {
                    instance = new ProxyServer();
                }
                proxyServer = instance;
            }
        } else {
            proxyServer = instance;
        }
        return proxyServer;
    }

    /**
     * Each compareAndSet moves to 2 only from its own start state, so the first caller closes the
     * socket and cancels handlers and every later call does nothing.
     */
    private void stop() {
        if (state.compareAndSet(1, 2) || state.compareAndSet(0, 2)) {
            HttpUtils.closeServerSocket(serverSocket);
            cancelTasks();
        }
    }

    /**
     * Self-test: the ping client runs on the priority pool while this thread accepts its
     * connection; both halves must run at once, because the reply only comes from
     * handlePingRequest here.
     */
    private boolean pingServer() {
        int currentPort = port;
        PingTask pingTask = new PingTask(StringDecoder.decode(""), currentPort);
        final PriorityTask task = new PriorityTask<>(pingTask, 5, 1);
        ExecutorManager.getInstance().executeOnPriorityPool(new PriorityRunnable() {
            @Override
            public void run() {
                LogUtils.log(StringDecoder.decode(""), StringDecoder.decode(""));
                task.run();
            }
        });
        // Must run before task.get(), because no other thread is accepting yet; without it the
        // client would connect via the backlog, then wait out its 2 s read timeout and report
        // false.
        handlePingRequest();
        try {
            // A false result or any failure below stops the server, leaving state at 2 so
            // acceptLoop returns before serving.
            if (!(Boolean) task.get()) {
                StringDecoder.decode("");
                StringDecoder.decode("");
                log(StringDecoder.decode(""), "");
                stop();
                return false;
            }
            if (PreloadSettings.debug) {
                StringDecoder.decode("");
                StringDecoder.decode("");
            }
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
            log(StringDecoder.decode(""), Log.getStackTraceString(t));
            stop();
            return false;
        }
    }

    private void handlePingRequest() {
        Socket socket = null;
        try {
            // Assumes the first accepted connection is the ping; the 2 s timeout bounds the read
            // of its request line.
            socket = serverSocket.accept();
            socket.setSoTimeout(2000);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            // Replies only when the first line matches the expected request; otherwise the socket
            // closes unanswered and the client reads null, so the ping fails.
            if (StringDecoder.decode("").equals(bufferedReader.readLine())) {
                OutputStream outputStream = socket.getOutputStream();
                outputStream.write(StringDecoder.decode("").getBytes(HttpUtils.charset));
                outputStream.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            log(StringDecoder.decode(""), Log.getStackTraceString(e));
        } finally {
            // Runs on every path; socket is still null if accept threw.
            HttpUtils.closeSocket(socket);
        }
    }

    /**
     * Copies and clears the sets under the lock, then closes handlers outside it, so the lock is
     * not held while handlers close and a later onFinished finds nothing left to remove.
     */
    private void cancelTasks() {
        ArrayList<ProxyConnectionHandler> arrayList = new ArrayList<>();
        synchronized (tasks) {
            int size = tasks.size();
            for (int i = 0; i < size; i++) {
                Set<ProxyConnectionHandler> set = tasks.get(tasks.keyAt(i));
                if (set != null) {
                    arrayList.addAll(set);
                    set.clear();
                }
            }
        }
        for (ProxyConnectionHandler handler : arrayList) {
            handler.close();
        }
    }

    /**
     * Returns null only when no URLs are given; every other failure returns urls[0] unchanged.
     * Example: preload true with preloadCache null returns urls[0].
     */
    public String getProxyUrl(boolean preload, boolean rawKey, String key, String... urls) {
        if (urls == null || urls.length == 0) {
            log(StringDecoder.decode(""), StringDecoder.decode(""));
            return null;
        } else if (TextUtils.isEmpty(key)) {
            log(StringDecoder.decode(""), StringDecoder.decode(""));
            return urls[0];
        } else if (storage == null) {
            log(StringDecoder.decode(""), StringDecoder.decode(""));
            return urls[0];
        } else if ((preload ? preloadCache : fileCache) == null) {
            log(StringDecoder.decode(""), StringDecoder.decode(""));
            return urls[0];
        } else {
            // Values 0 (ping not passed yet) and 2 (stopped) both fall back to the original URL.
            int i = state.get();
            if (i != 1) {
                StringBuilder sb = new StringBuilder();
                sb.append(StringDecoder.decode(""));
                sb.append(i);
                log(StringDecoder.decode(""), sb.toString());
                return urls[0];
            }
            List<String> urlList = HttpUtils.filterHttpUrls(urls);
            if (urlList == null) {
                log(StringDecoder.decode(""), StringDecoder.decode(""));
                return urls[0];
            }
            // The cache key is either key itself when rawKey is set or its MD5 hash;
            // ResourceManifest receives both along with the filtered URLs.
            String buildQueryUrl = ResourceManifest.buildQueryUrl(key, rawKey ? key : Md5Utils.md5(key), urlList);
            if (buildQueryUrl == null) {
                log(StringDecoder.decode(""), StringDecoder.decode(""));
                return urls[0];
            } else if (preload) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append(StringDecoder.decode(""));
                sb2.append(port);
                sb2.append(StringDecoder.decode(""));
                sb2.append("");
                sb2.append(StringDecoder.decode(""));
                sb2.append(buildQueryUrl);
                return sb2.toString();
            } else {
                StringBuilder sb3 = new StringBuilder();
                sb3.append(StringDecoder.decode(""));
                sb3.append(port);
                sb3.append(StringDecoder.decode(""));
                sb3.append(buildQueryUrl);
                return sb3.toString();
            }
        }
    }

    public void start() {
        if (started.compareAndSet(false, true)) {
            new Thread(acceptLoop).start();
        }
    }

    public final Runnable acceptLoop = new Runnable() {
        @Override
        public void run() {
            // Never reset, so it counts failed accepts over the whole loop rather than in a row.
            int errorCount = 0;
            try {
                // Port 0 lets the system choose a free port; the backlog of 50 lets connections
                // queue while this thread is busy.
                serverSocket = new ServerSocket(0, 50, InetAddress.getByName(StringDecoder.decode("")));
            } catch (IOException e) {
                if (PreloadSettings.debug) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(StringDecoder.decode(""));
                    sb.append(Log.getStackTraceString(e));
                    StringDecoder.decode("");
                }
                String stackTrace = Log.getStackTraceString(e);
                logError(StringDecoder.decode(""), stackTrace);
                // A bind failure moves state to 2, so no proxy URL is ever produced.
                stop();
                return;
            }
            port = serverSocket.getLocalPort();
            if (port != -1) {
                // Registered before the self-ping, with the same decoded host used for binding and
                // pinging.
                HostProxySelector.install(StringDecoder.decode(""), port);
                if (!pingServer()) {
                    return;
                }
                // Fails if stop already moved state to 2 on another thread; the loop is then
                // skipped.
                if (!state.compareAndSet(0, 1)) {
                    return;
                }
                if (PreloadSettings.debug) {
                    StringDecoder.decode("");
                    StringDecoder.decode("");
                }
                try {
                    // stop closes the socket, which makes the blocked accept throw; the state
                    // check then ends the loop.
                    while (state.get() == 1) {
                        Socket accept;
                        try {
                            accept = serverSocket.accept();
                        } catch (IOException e) {
                            e.printStackTrace();
                            logError(StringDecoder.decode(""), Log.getStackTraceString(e));
                            // Stop accepting after more than three failed accepts in total
                            if (++errorCount > 3) {
                                break;
                            }
                            continue;
                        }
                        // Reads the volatile field once so the null check and the builder see the
                        // same instance.
                        DatabaseManager database = storage;
                        if (database != null) {
                            ProxyConnectionHandler handler = new ProxyConnectionHandler.Builder().setStorage(database).setSocket(accept).setListener(taskListener).build();
                            // Each connection runs on the priority pool at priority 10; passing
                            // taskListener lets the handler report its start and finish into
                            // tasks.
                            ExecutorManager.getInstance().executeWrappedOnPriorityPool(handler, 10);
                        } else {
                            // Without storage a connection cannot be served, so it is closed at
                            // once.
                            HttpUtils.closeSocket(accept);
                        }
                    }
                } catch (Throwable t) {
                    String stackTrace = Log.getStackTraceString(t);
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(StringDecoder.decode(""));
                    sb2.append(stackTrace);
                    StringDecoder.decode("");
                    logError(StringDecoder.decode(""), stackTrace);
                }
                if (PreloadSettings.debug) {
                    StringDecoder.decode("");
                    StringDecoder.decode("");
                }
            } else {
                logError(StringDecoder.decode(""), "");
            }
            // Reached on every exit after a successful bind; when stop already ran this call does
            // nothing.
            stop();
        }
    };

    /**
     * Has no body, so every log and logError call in this class has no effect.
     */
    public static void log(String tag, String message) {
        // Intentionally empty.
    }

    public static void logError(String tag, String message) {
        log(tag, message);
    }

    public void setFileCache(DiskCache diskCache) {
        this.fileCache = diskCache;
    }

    public CacheConfig getPrimaryHandler() {
        return primaryHandler;
    }

    public CacheConfig getSecondaryHandler() {
        return secondaryHandler;
    }

    public void setStorage(DatabaseManager database) {
        this.storage = database;
    }

    /**
     * Matches url against each handler's cacheKey, not its request URL; a null url or a type other
     * than 0 or 1 yields false.
     */
    public boolean hasTaskForUrl(int type, String url) {
        if (url == null) {
            return false;
        }
        synchronized (tasks) {
            Set<ProxyConnectionHandler> set = tasks.get(type);
            if (set != null) {
                for (ProxyConnectionHandler handler : set) {
                    if (handler != null && url.equals(handler.cacheKey)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Client half of the self-ping; PriorityTask runs it through call.
     */
    public static final class PingTask implements Callable {
        public final String host;
        public final int port;

        public PingTask(String host, int port) {
            this.host = host;
            this.port = port;
        }

        public final Boolean ping() {
            Socket socket = null;
            try {
                // Connects to the given host and port; the 2 s read timeout keeps readLine from
                // blocking indefinitely when the server does not reply.
                socket = new Socket(host, port);
                socket.setSoTimeout(2000);
                OutputStream outputStream = socket.getOutputStream();
                outputStream.write(StringDecoder.decode("").getBytes(HttpUtils.charset));
                outputStream.flush();
                String response = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
                // TRUE only for an exact match on the first response line; a mismatch, a null line
                // or any exception gives FALSE.
                if (StringDecoder.decode("").equals(response)) {
                    return Boolean.TRUE;
                }
            } catch (Throwable t) {
                t.printStackTrace();
                ProxyServer.logError(StringDecoder.decode(""), Log.getStackTraceString(t));
            } finally {
                HttpUtils.closeSocket(socket);
            }
            return Boolean.FALSE;
        }

        @Override
        public final Object call() {
            return ping();
        }
    }
}
