package com.bytedance.sdk.openadsdk.preload.geckox.exception;

/** A downloaded package or patch failed its md5 check. */
public class PatchException extends RuntimeException {
    public PatchException(String message, Throwable cause) {
        super(message, cause);
    }
}
