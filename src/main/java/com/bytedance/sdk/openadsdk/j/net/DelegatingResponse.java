package com.bytedance.sdk.openadsdk.j.net;

import net.lib.http.core.base.HttpHeader;
import net.lib.http.core.base.HttpResponse;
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

        for (int i = 0; i < response.getHeaders().size(); i++) {
            HttpHeader item = response.getHeaders().get(i);
            if (item != null) {
                headers.add(new ResourceManifest.Header(item.getName(),item.getValue()));
            }
        }
        request = requestMeta;
    }

    @Override
    public int getStatusCode() {
        return delegate.getStatusCode();
    }

    @Override
    public String getContentType() {
        return StringDecoder.decode("");
    }

    @Override
    public String getHeaderOrDefault(String name, String defValue) {
        if (getHeader(name) != null) {
            return getHeader(name).value;
        }
        return defValue;
    }

    @Override
    public boolean isSuccessful() {
        if (delegate.getStatusCode() >= 200 && delegate.getStatusCode() < 300) {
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
        return delegate.getBody();
    }

    @Override
    public String getStatusMessage() {
        return messageForStatus(delegate.getStatusCode());
    }


}
