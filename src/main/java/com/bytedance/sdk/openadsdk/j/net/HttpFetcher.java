/*
 * Runs a request through the HTTP stack supplied by DownloadLoader, or through a new OkHttpStack
 * when none is supplied. It wraps the result in DelegatingResponse.
 */
package com.bytedance.sdk.openadsdk.j.net;

import app.log.HttpRequestInfo;
import app.log.HttpResponse;
import app.log.OkHttpStack;
import app.lib.net.core.log.RetryPolicy;
import app.net.HttpStack;
import com.bytedance.sdk.openadsdk.network.DownloadLoader;

import java.io.IOException;

public class HttpFetcher implements Fetcher {

    public HttpStack client;

    public HttpFetcher() {
        client = DownloadLoader.getHttpStack();

        if (client == null) {
            client = new OkHttpStack();
        }

    }

    @Override
    public NetResponse execute(ResponseMeta request) throws IOException {
        HttpRequestInfo netRequest = new NetRequest(request.url, request.headers);
        // -1 leaves the default retry policy. Any other timeout is cast to int and used in
        // milliseconds, for example 5000 becomes 5000 ms.
        if (request.timeout != -1) {
            netRequest.setRetryPolicy(new RetryPolicy().setTimeoutMs((int) request.timeout));
        }
        // IOException from the stack propagates to the caller unchanged.
        HttpResponse response = client.execute(netRequest, request.extra);
        NetResponse innerResponse = new DelegatingResponse(response, request);
        return innerResponse;
    }
}
