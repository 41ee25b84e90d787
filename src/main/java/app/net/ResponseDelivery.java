package app.net;

import app.error.BaseError;
import app.log.HttpRequestInfo;
import app.log.Response2;

/** Hands parsed responses and errors to the requests. */
public interface ResponseDelivery {
    void postResponse(HttpRequestInfo<?> request, Response2<?> response);

    void postResponse(HttpRequestInfo<?> request, Response2<?> response, Runnable runnable);

    void postError(HttpRequestInfo<?> request, BaseError error);
}
