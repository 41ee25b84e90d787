package app.net;

import app.error.BaseError;
import app.log.ErrorCause;
import app.log.HttpRequestInfo;

/** Performs a request and returns the network response, or fails with a BaseError. */
public interface Network2 {
    ErrorCause performRequest(HttpRequestInfo<?> request) throws BaseError;
}
