package com.bytedance.sdk.openadsdk.preload.geckox.utils;

import com.bytedance.sdk.openadsdk.utils.LogUtils;

/** Writes an error that nothing else handles to the SDK's log. */
public final class ErrorReporter {
    private ErrorReporter() {}

    public static void report(Throwable throwable) {
        LogUtils.e(ErrorReporter.class.getSimpleName(), String.valueOf(throwable.getMessage()), throwable);
    }
}
