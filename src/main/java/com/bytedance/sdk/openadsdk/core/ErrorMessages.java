package com.bytedance.sdk.openadsdk.core;

import com.rendavio.rodlopoa.StringDecoder;

/** The text the SDK reports with an error code. */
public final class ErrorMessages {
    private ErrorMessages() {}

    public static String getMessage(int code) {
        return StringDecoder.decode("") + code;
    }
}
