package com.bytedance.sdk.openadsdk.network;

import app.net.HttpStack;

/** The SDK's network loader: the HTTP stack its fetches share, when one has been given. */
public class DownloadLoader {
    private static volatile HttpStack httpStack;

    public static HttpStack getHttpStack() {
        return httpStack;
    }
}
