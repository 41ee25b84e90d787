package com.bytedance.sdk.openadsdk.proxy.exception;

import java.io.IOException;

/** A response that can't be served or cached (bad status, length or headers). */
public class ValidationException extends IOException {
    public ValidationException(String message) {
        super(message);
    }
}
