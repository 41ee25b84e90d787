package com.bytedance.sdk.openadsdk.preload.geckox.net;

import java.util.List;
import java.util.Map;

/** What the update server answered. */
public class HttpResponse {
    public int code;
    public String body;
    public String message;
    public Map<String, List<String>> headers;
}
