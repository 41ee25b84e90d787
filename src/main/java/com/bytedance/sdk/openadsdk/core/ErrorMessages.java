package com.bytedance.sdk.openadsdk.core;

/** The text the SDK reports with an error code. */
public final class ErrorMessages {
    private ErrorMessages() {}

    public static String getMessage(int code) {
        switch (code) {
            case 109:
                return "offline material bundle missing or invalid";
            default:
                return "error " + code;
        }
    }
}
