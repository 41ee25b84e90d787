package com.bytedance.sdk.openadsdk.j.net;

import java.io.IOException;

/** Runs one request and hands back its response with the body still open. */
public interface Fetcher {
    NetResponse execute(ResponseMeta request) throws IOException;
}
