package com.bytedance.sdk.openadsdk.j.net;

import java.util.Map;

/** What a fetch asks for: the URL, its headers, a timeout (-1 for the stack's own) and headers for the stack. */
public class ResponseMeta {
    public final String url;
    public final Map<String, String> headers;
    public final long timeout;
    public final Map<String, String> extra;

    public ResponseMeta(String url, Map<String, String> headers, long timeout, Map<String, String> extra) {
        this.url = url;
        this.headers = headers;
        this.timeout = timeout;
        this.extra = extra;
    }
}
