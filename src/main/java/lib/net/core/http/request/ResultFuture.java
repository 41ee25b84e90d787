package lib.net.core.http.request;

import app.log.Response2;
import sdk.net.core.http.toolbox.RequestFuture;

/** A request's answer awaited on the caller's thread (the same future, under the name file requests use). */
public class ResultFuture<T> extends RequestFuture<T> {
    public static <T> ResultFuture<T> create() {
        return new ResultFuture<>();
    }

    public Response2<T> awaitResult() throws InterruptedException {
        return getResponse();
    }
}
