/*
 * Runs as a worker thread that takes requests from a shared blocking queue one at a time and
 * executes each over the network. For each request it records state and markers, skips canceled
 * ones, performs the call, parses the result, optionally stores it in the cache and passes the
 * response or error to the ResponseDelivery. quit sets a volatile flag and interrupts the blocking
 * take so the loop in run can exit; any other interrupt is logged and the loop continues.
 */
package app.log;

import android.annotation.TargetApi;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

import com.rendavio.rodlopoa.StringDecoder;

import app.error.BaseError;
import app.net.Cache;
import app.net.Network2;
import app.net.ResponseDelivery;

import java.util.concurrent.BlockingQueue;

public class NetworkDispatcher extends Thread {

    public final BlockingQueue<HttpRequestInfo<?>> queue;
    public final Network2 network;
    public final Cache cache;
    public final ResponseDelivery delivery;
    /**
     * Volatile so that a flag set by quit on another thread is seen by run after the interrupt
     * wakes it.
     */
    public volatile boolean quit = false;

    public NetworkDispatcher(BlockingQueue<HttpRequestInfo<?>> queue, Network2 network, Cache cache,
                             ResponseDelivery delivery) {
        this.queue = queue;
        this.network = network;
        this.cache = cache;
        this.delivery = delivery;
    }

    public void quit() {
        quit = true;
        interrupt();
    }

    public void processRequest(HttpRequestInfo<?> request) {
        long startTime = SystemClock.elapsedRealtime();
        // State 3 is set on entry, and the finally block sets 4 on every path, including early
        // returns and failures.
        request.setState(3);
        try {
            request.addMarker(StringDecoder.decode(""));
            // A request canceled while waiting in the queue is completed without any network call
            // or delivery.
            if (request.isCanceled()) {
                request.finishMarker(StringDecoder.decode(""));
                request.complete();
                return;
            }
            addTrafficStatsTag(request);
            // Failures here and during parsing surface as exceptions that the catch blocks below
            // turn into error deliveries.
            ErrorCause cause = network.performRequest(request);
            request.setNetDuration(cause.networkDuration);
            request.addMarker(StringDecoder.decode(""));
            // A not-modified reply for a request that already had a response delivered ends the
            // request without delivering it a second time.
            if (cause.notModified && request.hasHadResponseDelivered()) {
                request.finishMarker(StringDecoder.decode(""));
                request.complete();
                return;
            }
            Response2<?> response = request.parseNetworkResponse(cause);
            response.code = cause.statusCode;
            request.setNetDuration(cause.networkDuration);
            request.addMarker(StringDecoder.decode(""));
            // Only responses that carry a cache entry are stored, under the request's cache key,
            // and this happens before delivery.
            if (request.shouldCache() && response.cacheEntry != null) {
                cache.put(request.getCacheKey(), response.cacheEntry);
                request.addMarker(StringDecoder.decode(""));
            }
            request.markDelivered();
            delivery.postResponse(request, response);
            request.finishWith(response);
        } catch (BaseError cause) {
            cause.setNetworkDuration(SystemClock.elapsedRealtime() - startTime);
            postError(request, cause);
            request.complete();
        } catch (Exception e) {
            Logger2.logException(e, StringDecoder.decode(""), e.toString());
            BaseError error = new BaseError(e);
            error.setNetworkDuration(SystemClock.elapsedRealtime() - startTime);
            delivery.postError(request, error);
            request.complete();
        } catch (Throwable tr) {
            Logger2.logException(tr, StringDecoder.decode(""), tr.toString());
            BaseError error = new BaseError(tr);
            error.setNetworkDuration(SystemClock.elapsedRealtime() - startTime);
            delivery.postError(request, error);
            request.complete();
        } finally {
            request.setState(4);
        }
    }

    public final void postError(HttpRequestInfo<?> request, BaseError cause) {
        cause = request.parseNetworkError(cause);
        delivery.postError(request, cause);
    }

    public final void takeNextRequest() throws InterruptedException {
        // Blocks until a request is available; an interrupt while waiting propagates to run.
        processRequest(queue.take());
    }

    @TargetApi(14)
    public final void addTrafficStatsTag(HttpRequestInfo<?> request) {
        if (Build.VERSION.SDK_INT >= 14) {
            // Tags sockets opened on this thread so that Android attributes their traffic to the
            // request's tag.
            TrafficStats.setThreadStatsTag(request.getTrafficStatsTag());
        }
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            try {
                takeNextRequest();
            } catch (InterruptedException e) {
                // An interrupt without quit is treated as spurious: it is logged and the loop
                // keeps taking requests. On quit the interrupt flag is restored before returning.
                if (quit) {
                    currentThread().interrupt();
                    return;
                }
                Logger2.logException(e, StringDecoder.decode(""));
            }
        }
    }
}
