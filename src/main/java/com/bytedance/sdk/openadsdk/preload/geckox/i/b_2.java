package com.bytedance.sdk.openadsdk.preload.geckox.i;

import com.bytedance.sdk.openadsdk.preload.geckox.net.HttpResponse;

import java.io.IOException;
import java.io.OutputStream;

/** How the package code talks to the update server and fetches packages. */
public interface b_2 {
    /** POSTs a JSON body. */
    HttpResponse post(String url, String body) throws IOException;

    /** Fetches a file of the given length into out. */
    void download(String url, long length, OutputStream out) throws IOException;
}
