/*
 * Performs an HTTP request for the download component and reports the outcome through
 * ResponseCallback. The method string selects a request type, and the params become the request's
 * string parameter map. The request is built on DownloadLoader's shared queue, and the response is
 * then read from a RequestQueue created for this call.
 */
package com.bytedance.sdk.openadsdk.downloadnew.callback;

import app.net.core.http.request.NetworkRequest;
import app.net.core.http.request.RequestQueue;
import app.log.Response2;
import app.download.api.sdk.common.config.FileCache;
import app.download.api.sdk.common.config.ResponseCallback;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.network.DownloadLoader;
import com.rendavio.rodlopoa.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class DownloadHttpRequester implements FileCache {
    public final WeakReference<Context> contextRef;
    public DownloadHttpRequester(Context context) {
        this.contextRef = new WeakReference<>(context);
    }
    @Override
    public void request(String method, String url, Map<String, Object> params, ResponseCallback callback) {
    // 按方法名的哈希与取值选择请求类型，只有第二种方法为 1
    int requestMethod = 0;
    // The hash comparison is a quick pre-check before the exact equals against a decoded constant.
    // Unrecognised methods keep type 0, and a null method throws NullPointerException here.
    int methodHash = method.hashCode();
    if (methodHash == 70454 && method.equals(StringDecoder.decode(""))) {
        requestMethod = 0;
    } else if (methodHash == 2461856 && method.equals(StringDecoder.decode(""))) {
        requestMethod = 1;
    }
    
    RequestQueue queue = RequestQueue.create();
    NetworkRequest request = new NetworkRequest(requestMethod, url, queue) {
        @Override
        public Map<String, String> getParams() {
            // Every value is converted with String.valueOf, so a null value becomes the text
            // "null". params must be non-null by the time the request asks for its parameters.
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                headers.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            return headers;
        }
    };
    request.build(DownloadLoader.getInstance(SdkContext.getContext()).getRequestQueue());
    
    Response2 response = null;
    try {
        // Any Throwable while waiting leaves response null, which sends the call down the error
        // path.
        response = queue.getResponse();
    } catch (Throwable ignored) {}
    
    if (response != null && response.isSuccess()) {
        if (callback != null) {
            callback.onSuccess((String) response.result);
        }
    } else {
        // The error text is the response error's message when non-empty, otherwise the response's
        // ttl as a string. Example: with no response at all, the callback gets an Exception with
        // an empty message. A null callback receives nothing either way.
        String message = (response != null && response.error != null) ? response.error.getMessage() : null;
        boolean hasMessage = !TextUtils.isEmpty(message);
        if (callback != null) {
            callback.onError(new Exception(hasMessage ? response.error.getMessage() : (response != null ? String.valueOf(response.ttl) : "")));
        }
    }
}
}
