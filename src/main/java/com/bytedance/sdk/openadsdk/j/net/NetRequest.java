package com.bytedance.sdk.openadsdk.j.net;

import app.log.ErrorCause;
import app.log.HttpRequestInfo;
import app.log.Response2;

import java.util.Map;

/** A GET run directly on an HTTP stack; its response is read as a stream, not parsed or delivered. */
public class NetRequest extends HttpRequestInfo<byte[]> {

    public NetRequest(String url, Map<String, String> headers) {
        super(0, url);
        if (headers != null) {
            this.headers.putAll(headers);
        }
    }

    @Override
    public Response2<byte[]> parseNetworkResponse(ErrorCause response) {
        return Response2.success(response.data, null);
    }

    @Override
    public void deliverSuccess(Response2<byte[]> response) {
    }

    @Override
    public void deliverError(Response2<byte[]> response) {
    }
}
