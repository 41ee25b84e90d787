package app.log;

import android.os.Process;

import com.rendavio.rodlopoa.StringDecoder;

import app.net.Cache;
import app.net.ResponseDelivery;

import java.util.concurrent.BlockingQueue;

/** Serves queued requests from the cache when a fresh entry is there, else passes them to the network queue. */
public class CacheDispatcher extends Thread {
    public final BlockingQueue<HttpRequestInfo<?>> cacheQueue;
    public final BlockingQueue<HttpRequestInfo<?>> networkQueue;
    public final Cache cache;
    public final ResponseDelivery delivery;
    public volatile boolean quit = false;

    public CacheDispatcher(BlockingQueue<HttpRequestInfo<?>> cacheQueue, BlockingQueue<HttpRequestInfo<?>> networkQueue,
                           Cache cache, ResponseDelivery delivery) {
        this.cacheQueue = cacheQueue;
        this.networkQueue = networkQueue;
        this.cache = cache;
        this.delivery = delivery;
    }

    public void quit() {
        quit = true;
        interrupt();
    }

    public void processRequest(HttpRequestInfo<?> request) throws InterruptedException {
        if (request.isCanceled()) {
            request.finishMarker(StringDecoder.decode(""));
            return;
        }
        Cache.CacheEntry entry = cache.get(request.getCacheKey());
        long now = System.currentTimeMillis();
        if (entry == null || entry.ttl < now || entry.softTtl < now) {
            networkQueue.put(request);
            return;
        }
        request.addMarker(StringDecoder.decode(""));
        Response2<?> response = request.parseNetworkResponse(
                new ErrorCause(200, entry.data, false, 0, entry.allResponseHeaders));
        delivery.postResponse(request, response);
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        cache.initialize();
        while (true) {
            try {
                processRequest(cacheQueue.take());
            } catch (InterruptedException e) {
                if (quit) {
                    currentThread().interrupt();
                    return;
                }
            }
        }
    }
}
