package app.config;

import app.log.HttpRequestInfo;
import app.log.Response2;

/** Hears the outcome of each request the queue delivers. */
public interface RequestListener {
    void onSuccess(HttpRequestInfo request, Response2 response);

    void onFailure(HttpRequestInfo request, Exception error);
}
