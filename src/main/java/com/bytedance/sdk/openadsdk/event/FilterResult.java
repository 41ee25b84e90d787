package com.bytedance.sdk.openadsdk.event;

/** The outcome of one batch upload: sent, the server's code (509 = over quota), or refused for good. */
public class FilterResult {
    public final boolean success;
    public final int code;
    public final boolean shouldDrop;

    public FilterResult(boolean success, int code, boolean shouldDrop) {
        this.success = success;
        this.code = code;
        this.shouldDrop = shouldDrop;
    }
}
