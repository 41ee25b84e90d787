package app.log;

import app.support.CacheHeaders;

import java.util.List;
import java.util.Map;

/** A network response: status, body and headers, as read from the server or from the cache. */
public class ErrorCause {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> responseHeaders;
    public final List<Header> allResponseHeaders;
    public final boolean notModified;
    public final long networkDuration;
    public String key;
    public long ttl;

    public ErrorCause(int statusCode, byte[] data, boolean notModified, long networkDuration, List<Header> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.notModified = notModified;
        this.networkDuration = networkDuration;
        this.allResponseHeaders = headers;
        this.responseHeaders = CacheHeaders.toHeaderMap(headers);
    }
}
