package app.lib.net.core.request;

import app.error.BaseError;
import app.log.ErrorCause;
import app.log.HttpRequestInfo;
import app.log.Response2;
import app.support.CacheHeaders;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/** A request whose body and answer are JSON objects; the answer goes to the callback. */
public class JsonRequest extends HttpRequestInfo<JSONObject> {
    public final JSONObject body;
    public final Response2.ResponseCallback<JSONObject> callback;

    public JsonRequest(int method, String url, JSONObject body, Response2.ResponseCallback<JSONObject> callback) {
        super(method, url);
        this.body = body;
        this.callback = callback;
    }

    @Override
    public Response2<JSONObject> parseNetworkResponse(ErrorCause response) {
        try {
            String charset = CacheHeaders.findDirectiveValue(response.responseHeaders, "UTF-8");
            JSONObject json = new JSONObject(new String(response.data, charset));
            return Response2.success(json, CacheHeaders.buildCacheEntry(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response2.error(new BaseError(e));
        }
    }

    @Override
    public void deliverSuccess(Response2<JSONObject> response) {
        if (callback != null) {
            callback.onResponse(response);
        }
    }

    @Override
    public void deliverError(Response2<JSONObject> response) {
        if (callback != null) {
            callback.onIntermediateResponse(response);
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8);
    }
}
