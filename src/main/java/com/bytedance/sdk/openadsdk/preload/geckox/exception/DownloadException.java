package com.bytedance.sdk.openadsdk.preload.geckox.exception;

/** A package or patch could not be downloaded. */
public class DownloadException extends RuntimeException {
    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
