/*
 * Adapts an HttpResponse from the HTTP stack to NetResponse. The constructor copies its headers
 * once into ResourceManifest.Header objects and keeps the request metadata. Status and body are
 * read straight from the wrapped response on each call.
 */
package com.bytedance.sdk.openadsdk.j.net;

import app.log.HttpResponse;
import com.bytedance.sdk.openadsdk.proxy.ResourceManifest;
import com.bytedance.sdk.openadsdk.proxy.ResourceManifest.Header;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DelegatingResponse extends NetResponse {

    public HttpResponse delegate;

    public DelegatingResponse(HttpResponse response, ResponseMeta requestMeta) {
        delegate = response;
        headers = new ArrayList<>();

        for (int i = 0; i < response.headers.size(); i++) {
            app.log.Header item = response.headers.get(i);
            // Null entries in the stack's header list are skipped, so the list may be shorter than
            // the original.
            if (item != null) {
                headers.add(new ResourceManifest.Header(item.getName(),item.getValue()));
            }
        }
        request = requestMeta;
    }

    @Override
    public int getStatusCode() {
        return delegate.statusCode;
    }

    @Override
    public String getContentType() {
        return StringDecoder.decode("");
    }

    @Override
    public String getHeaderOrDefault(String name, String defValue) {
        // Lookup goes through NetResponse.getHeader, an exact, case-sensitive name match. A
        // missing header, or a null name, yields defValue.
        if (getHeader(name) != null) {
            return getHeader(name).value;
        }
        return defValue;
    }

    @Override
    public boolean isSuccessful() {
        // The 2xx range counts as success: 204 gives true, and both 304 and 199 give false.
        if (delegate.statusCode >= 200 && delegate.statusCode < 300) {
            return true;
        }
        return false;
    }

    @Override
    public List<Header> getHeaders() {
        return headers;
    }

    @Override
    public InputStream getBody() {
        // The wrapped response's own stream is returned, so it is consumed only once across
        // callers.
        return delegate.content;
    }

    @Override
    public String getStatusMessage() {
        return messageForStatus(delegate.statusCode);
    }


}
