package com.bytedance.sdk.openadsdk.proxy.exception;

/** The server's length for a key differs from the length already cached for it. */
public class SizeMismatchException extends Exception {
    public SizeMismatchException(String message) {
        super(message);
    }
}
