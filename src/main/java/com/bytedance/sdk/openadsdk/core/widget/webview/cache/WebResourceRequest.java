package com.bytedance.sdk.openadsdk.core.widget.webview.cache;

/** A WebView request as the offline material cache answers it. */
public interface WebResourceRequest {
    /** Gives the MIME type of the requested resource. */
    interface MimeTypeSource {
        String getMimeType();
    }
}
