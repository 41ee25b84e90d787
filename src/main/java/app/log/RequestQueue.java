/*
 * Accepts requests, tracks them while in flight and routes each one to a cache queue or a network
 * queue. start launches one CacheDispatcher and a fixed number of NetworkDispatcher threads, all
 * taking from these shared priority queues. add may be called before or after start, since
 * requests simply wait in the queues. finish removes a request from the tracked set and notifies
 * both finished and event listeners; event 0 is sent on add and event 5 on finish.
 */
package app.log;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

import app.net.Cache;
import app.net.Network2;
import app.net.ResponseDelivery;
import app.core.Sdk;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestQueue {

    @Deprecated
    public interface RequestFinishedListener<T> {
        void onFinished(HttpRequestInfo<T> request);
    }

    public interface RequestEventListener {
        void onEvent(HttpRequestInfo<?> request, int event);
    }

    /**
     * Sequence numbers start at 1 because incrementAndGet is used on a counter that starts at 0.
     */
    public final AtomicInteger sequenceGenerator = new AtomicInteger();
    /**
     * Guarded by its own monitor; add and finish both lock it.
     */
    public final Set<HttpRequestInfo<?>> currentRequests = new HashSet<>();
    public final PriorityBlockingQueue<HttpRequestInfo<?>> cacheQueue = new PriorityBlockingQueue<>();
    public final PriorityBlockingQueue<HttpRequestInfo<?>> networkQueue = new PriorityBlockingQueue<>();
    public final List<RequestFinishedListener> finishedListeners = new ArrayList<>();
    public final List<RequestEventListener> eventListeners = new ArrayList<>();
    public final Cache cache;
    public final Network2 network;
    public final NetworkDispatcher[] networkDispatchers;// 网络请求核心工作线程数
    public final ResponseDelivery delivery;
    public CacheDispatcher cacheDispatcher;

    public RequestQueue(Cache cache, Network2 network) {
        // Defaults to four network threads.
        this(cache, network, 4);
    }

    public RequestQueue(Cache cache, Network2 network, int threadPoolSize) {
        // Deliveries go through a Handler on the main looper, so main-thread responses reach the
        // UI thread.
        this(cache, network, threadPoolSize, new ExecutorDelivery(new Handler(Looper.getMainLooper())));
    }

    public RequestQueue(Cache cache, Network2 network, int threadPoolSize, ResponseDelivery delivery) {
        this.cache = cache;
        this.network = network;
        // Only the array is sized here and the threads are created in start, so a size of 0 leaves
        // only the cache dispatcher running.
        this.networkDispatchers = new NetworkDispatcher[threadPoolSize];
        this.delivery = delivery;
    }

    public <T> HttpRequestInfo<T> add(HttpRequestInfo<T> request) {
        // 通过回调改写请求的 url
        rewriteUrl(request);
        request.setStartTime();
        request.setRequestQueue(this);
        synchronized (currentRequests) {
            currentRequests.add(request);
        }
        // 设置请求序列号
        request.setSequence(getSequenceNumber());
        request.addMarker(StringDecoder.decode(""));
        // 事件回调
        notifyListeners(request, 0);
        // 判断是否缓存，不缓存则直接加入到网络队列
        if (!request.shouldCache()) {
            // Non-cacheable requests bypass the cache dispatcher entirely.
            networkQueue.add(request);
        } else {
            cacheQueue.add(request);
        }
        return request;
    }

    public void start() {
        // quit only flags and interrupts the old threads; start does not wait for them, and the
        // new threads work on the same queues.
        stop();  // Make sure any currently running dispatchers are stopped.
        // 初始化缓存转发器，即从缓存中取出请求转发
        cacheDispatcher = new CacheDispatcher(cacheQueue, networkQueue, cache, delivery);
        cacheDispatcher.start();
        // 创建并且开始网络请求工作线程
        for (int i = 0; i < networkDispatchers.length; i++) {
            NetworkDispatcher networkDispatcher = new NetworkDispatcher(networkQueue, network, cache, delivery);
            networkDispatchers[i] = networkDispatcher;
            networkDispatcher.start();
        }
    }

    public void notifyListeners(HttpRequestInfo<?> request, int event) {
        // Listeners are called while the list's lock is held, so another thread that adds or
        // removes listeners blocks until the loop ends.
        synchronized (eventListeners) {
            for (RequestEventListener listener : eventListeners) {
                listener.onEvent(request, event);
            }
        }
    }

    public void stop() {
        if (cacheDispatcher != null) {
            cacheDispatcher.quit();
        }
        for (NetworkDispatcher aNetworkDispatcherArray : networkDispatchers) {
            if (aNetworkDispatcherArray != null) {
                aNetworkDispatcherArray.quit();
            }
        }
    }

    public <T> void rewriteUrl(HttpRequestInfo<T> request) {
        if (request == null || TextUtils.isEmpty(request.getUrl())) {
            return;
        }
        String url = request.getUrl();
        // A null or empty rewrite keeps the original URL.
        if (Sdk.getCallback() != null) {
            String newUrl = Sdk.getCallback().transform(url);
            if (!TextUtils.isEmpty(newUrl)) {
                request.setUrl(newUrl);
            }
        }
    }

    public int getSequenceNumber() {
        return sequenceGenerator.incrementAndGet();
    }

    public <T> void finish(HttpRequestInfo<T> request) {
        synchronized (currentRequests) {
            // Removal happens before any listener runs, so listeners see the request already gone
            // from currentRequests.
            currentRequests.remove(request);
        }
        synchronized (finishedListeners) {
            for (RequestFinishedListener<T> listener : (List<RequestFinishedListener<T>>) (Object) finishedListeners) {
                listener.onFinished(request);
            }
        }
        notifyListeners(request, 5);
    }
}
