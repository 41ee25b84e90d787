package com.bytedance.sdk.openadsdk.proxy.exception;

/** A task was cancelled or closed while it ran. */
public class AbortException extends Exception {
    public AbortException() {
    }
}
