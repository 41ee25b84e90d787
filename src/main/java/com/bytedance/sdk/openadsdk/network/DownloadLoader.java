package com.bytedance.sdk.openadsdk.network;

import android.content.Context;

import app.lib.net.core.log.RetryPolicy;
import app.log.RequestQueue;
import app.log.RequestQueueFactory;
import app.net.HttpStack;

/** The SDK's network loader: the HTTP stack its fetches share, when one has been given, and its request queue. */
public class DownloadLoader {
    private static volatile HttpStack httpStack;
    private static volatile DownloadLoader instance;
    private final RequestQueue requestQueue;

    private DownloadLoader(Context context) {
        requestQueue = RequestQueueFactory.newRequestQueue(context, httpStack);
    }

    public static DownloadLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadLoader.class) {
                if (instance == null) {
                    instance = new DownloadLoader(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public static RetryPolicy createRetryPolicy() {
        return new RetryPolicy();
    }

    public static HttpStack getHttpStack() {
        return httpStack;
    }
}
