/*
 * Hands finished responses and errors from dispatcher threads to each request's callbacks on a
 * chosen thread. Each post marks the request, wraps it in a DeliveryRunnable and runs it either on
 * the main-thread executor or on a shared background pool, depending on the request's
 * isResponseOnMain flag. The listener is then told of the success or failure. DeliveryRunnable
 * stamps headers and timings onto the response, calls deliverSuccess or deliverError, then either
 * extends or closes the request's marker trail, and finally runs an optional follow-up task.
 */
package app.log;

import android.os.Handler;
import android.os.SystemClock;

import com.rendavio.rodlopoa.StringDecoder;

import app.error.BaseError;
import app.net.ResponseDelivery;
import app.config.HttpDnsManager;
import app.config.RequestListener;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ExecutorDelivery implements ResponseDelivery {

    /**
     * Defaults to the HttpDnsManager singleton; when it is null, posts skip the success and
     * failure notifications.
     */
    public RequestListener listener;

    public final Executor mainExecutor;
    public final Executor backgroundExecutor;

    public ExecutorDelivery(final Handler handler) {
        mainExecutor = new Executor() {
            @Override
            public void execute(Runnable command) {
                // Runs each command on the handler's looper thread, which is the main thread when
                // RequestQueue builds this delivery.
                handler.post(command);
            }
        };
        // Background deliveries share this cached pool, so successive deliveries may run on
        // different threads.
        backgroundExecutor = Executors.newCachedThreadPool();
        this.listener = HttpDnsManager.getInstance();
    }

    public final Executor getExecutor(HttpRequestInfo<?> request){
        // A null request, or one that asks for main-thread responses, is delivered through the
        // handler.
        if (request != null && !request.isResponseOnMain()) {
            return backgroundExecutor;
        }else {
            return mainExecutor;
        }
    }

    @Override
    public void postResponse(HttpRequestInfo<?> request, Response2<?> response) {
        this.postResponse(request, response, null);
    }

    @Override
    public void postResponse(HttpRequestInfo<?> request, Response2<?> response, Runnable runnable) {
        // The request is marked delivered before the runnable is scheduled, so the flag is already
        // set when the callback runs.
        request.markDelivered();
        request.addMarker(StringDecoder.decode(""));
        getExecutor(request).execute(new DeliveryRunnable(request, response, runnable));
        // The listener runs on the posting thread right after scheduling, so it can fire before
        // the request's own callback.
        if (listener != null) {
            listener.onSuccess(request, response);
        }
    }

    @Override
    public void postError(HttpRequestInfo<?> request, BaseError error) {
        request.addMarker(StringDecoder.decode(""));
        Response2<?> response = Response2.error(error);
        getExecutor(request).execute(new DeliveryRunnable(request, response, null));
        if (listener != null) {
            listener.onFailure(request, error);
        }
    }

    public static class DeliveryRunnable implements Runnable {
        public final HttpRequestInfo request;
        public final Response2 response;
        public final Runnable afterDelivery;

        public DeliveryRunnable(HttpRequestInfo request, Response2 response, Runnable runnable) {
            this.request = request;
            this.response = response;
            this.afterDelivery = runnable;
        }

        @Override
        public void run() {
            // A request canceled after the post gets no callback; its marker trail is just closed.
            if (request.isCanceled()) {
                request.finishMarker(StringDecoder.decode(""));
                return;
            }
            response.responseHeaders = request.getExtra();
            response.setNetworkTimeMs(SystemClock.elapsedRealtime() - request.getStartTime());
            response.setCacheTimeMs(request.getNetDuration());
            if (response.isSuccess()) {
                // Callback exceptions are swallowed so the marker step and afterDelivery still
                // run.
                try {
                    request.deliverSuccess(response);
                }catch (Throwable e){

                }
            }else{
                try {
                    request.deliverError(response);
                }catch (Throwable e){

                }
            }
            // An intermediate response leaves the request open for a later final response; only a
            // final one closes the trail.
            if (response.intermediate) {
                request.addMarker(StringDecoder.decode(""));
            }else{
                request.finishMarker(StringDecoder.decode(""));
            }

            if (afterDelivery != null) {
                try {
                    afterDelivery.run();
                }catch (Throwable e) {
                }
            }
        }
    }
}
