package sdk.net.core.http.toolbox;

import app.error.BaseError;
import app.log.ErrorCause;
import app.log.HttpRequestInfo;
import app.log.Response2;
import app.support.CacheHeaders;

import java.io.UnsupportedEncodingException;

/** A request whose answer is the response body as text, handed to its future. */
public class StringRequest extends HttpRequestInfo<String> {
    private final Response2.ResponseCallback<String> future;

    public StringRequest(int method, String url, RequestFuture<String> future) {
        super(method, url);
        this.future = future;
        this.responseOnMain = false;
    }

    public StringRequest setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
        return this;
    }

    @Override
    public Response2<String> parseNetworkResponse(ErrorCause response) {
        try {
            String charset = CacheHeaders.findDirectiveValue(response.responseHeaders, "UTF-8");
            return Response2.success(new String(response.data, charset), CacheHeaders.buildCacheEntry(response));
        } catch (UnsupportedEncodingException e) {
            return Response2.error(new BaseError(e));
        }
    }

    @Override
    public void deliverSuccess(Response2<String> response) {
        future.onResponse(response);
    }

    @Override
    public void deliverError(Response2<String> response) {
        future.onIntermediateResponse(response);
    }
}
