package app.log;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import app.error.BaseError;
import app.lib.net.core.log.RetryPolicy;

import java.util.HashMap;
import java.util.Map;

/**
 * One request of the queue: method (0 GET, 1 POST, 2 PUT, 3 DELETE, 4 HEAD, 5 OPTIONS, 6 TRACE,
 * 7 PATCH, -1 GET or POST by body), URL, headers, body and how the response is parsed and delivered.
 */
public abstract class HttpRequestInfo<T> implements Comparable<HttpRequestInfo<?>> {
    public final int method;
    public String url;
    public RetryPolicy retryPolicy = new RetryPolicy();
    public RequestQueue requestQueue;
    public int sequence;
    public boolean shouldCache = true;
    public volatile boolean canceled;
    public volatile boolean responseDelivered;
    public volatile boolean completed;
    public volatile int state;
    public long startTime;
    public long netDuration;
    public String ipAddrStr;
    public String userAgent;
    public boolean responseOnMain = true;
    public final Map<String, String> headers = new HashMap<>();
    public final Map<String, Object> extra = new HashMap<>();

    public HttpRequestInfo(int method, String url) {
        this.method = method;
        this.url = url;
    }

    public abstract Response2<T> parseNetworkResponse(ErrorCause response);

    public abstract void deliverSuccess(Response2<T> response);

    public abstract void deliverError(Response2<T> response);

    public BaseError parseNetworkError(BaseError error) {
        return error;
    }

    public HttpRequestInfo<T> setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    /** Queues the request. */
    public HttpRequestInfo<T> build(RequestQueue queue) {
        return queue.add(this);
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCacheKey() {
        return method == 0 || method == -1 ? url : method + "-" + url;
    }

    public void setStartTime() {
        startTime = SystemClock.elapsedRealtime();
    }

    public long getStartTime() {
        return startTime;
    }

    public void setRequestQueue(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void addMarker(String tag) {
        Logger2.logVerbose("%s %s", tag, url);
    }

    /** The request is done: the queue forgets it. */
    public void finishMarker(String tag) {
        addMarker(tag);
        if (requestQueue != null) {
            requestQueue.finish(this);
        }
    }

    public boolean shouldCache() {
        return shouldCache;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** The network part is over without a usable response. */
    public void complete() {
        completed = true;
    }

    /** The network part is over with this response. */
    public void finishWith(Response2<?> response) {
        completed = true;
    }

    public void setNetDuration(long netDuration) {
        this.netDuration = netDuration;
    }

    public long getNetDuration() {
        return netDuration;
    }

    public boolean hasHadResponseDelivered() {
        return responseDelivered;
    }

    public void markDelivered() {
        responseDelivered = true;
    }

    public int getTrafficStatsTag() {
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        return host == null ? 0 : host.hashCode();
    }

    public boolean isResponseOnMain() {
        return responseOnMain;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public int getTimeoutMs() {
        return retryPolicy.getTimeoutMs();
    }

    public String getUserAgent() {
        return userAgent;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setIpAddrStr(String ipAddrStr) {
        this.ipAddrStr = ipAddrStr;
    }

    public String getIpAddrStr() {
        return ipAddrStr;
    }

    public byte[] getPostBody() {
        return getBody();
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public byte[] getBody() {
        return null;
    }

    @Override
    public int compareTo(HttpRequestInfo<?> other) {
        return Integer.compare(sequence, other.sequence);
    }
}
