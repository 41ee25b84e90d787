package sdk.net.core.http.toolbox;

import app.log.Response2;

import java.util.concurrent.CountDownLatch;

/**
 * The answer of a queued request, awaited on the caller's thread: the request delivers it here (off the
 * main thread) and {@link #getResponse()} blocks until it has.
 */
public class RequestFuture<T> implements Response2.ResponseCallback<T> {
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile Response2<T> response;

    public static <T> RequestFuture<T> create() {
        return new RequestFuture<>();
    }

    @Override
    public void onResponse(Response2<T> response) {
        this.response = response;
        done.countDown();
    }

    @Override
    public void onIntermediateResponse(Response2<T> response) {
        onResponse(response);
    }

    public Response2<T> getResponse() throws InterruptedException {
        done.await();
        return response;
    }
}
