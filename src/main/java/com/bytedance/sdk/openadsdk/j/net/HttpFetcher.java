package com.bytedance.sdk.openadsdk.j.net;

import net.lib.http.core.base.HttpRequestInfo;
import net.lib.http.core.base.HttpResponse;
import app.log.OkHttpStack;
import net.lib.http.core.base.RetryPolicy;
import net.lib.http.core.stack.HttpStack;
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
        if (request.timeout != -1) {
            netRequest.setRetryPolicy(new RetryPolicy().setTimeout((int) request.timeout));
        }
        HttpResponse response = client.performRequest(netRequest, request.extra);
        NetResponse innerResponse = new DelegatingResponse(response, request);
        return innerResponse;
    }
}
