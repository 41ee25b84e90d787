package app.net.core.http.request;

import app.log.ErrorCause;
import app.log.HttpRequestInfo;
import app.log.Response2;
import app.support.CacheHeaders;
import app.error.BaseError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * A request whose answer is text, delivered into a RequestQueue that its caller waits on. The parameters of
 * getParams are sent form-encoded as the body (the HTTP stack sends a body only for methods that carry one).
 */
public abstract class NetworkRequest extends HttpRequestInfo<String> {
    private final RequestQueue future;

    public NetworkRequest(int method, String url, RequestQueue future) {
        super(method, url);
        this.future = future;
        // the caller waits for the answer, possibly on the main thread's behalf: deliver it off that thread
        this.responseOnMain = false;
    }

    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public byte[] getBody() {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            return body.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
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
        future.deliver(response);
    }

    @Override
    public void deliverError(Response2<String> response) {
        future.deliver(response);
    }
}
