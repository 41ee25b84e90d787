package com.bytedance.sdk.openadsdk.preload.geckox.model;

/** The update server's reply: a status (0 = data follows, 2000 = nothing to do) and its data. */
public class Response<T> {
    public int status;
    public T data;
}
