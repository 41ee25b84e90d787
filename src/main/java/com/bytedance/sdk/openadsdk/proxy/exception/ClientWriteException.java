package com.bytedance.sdk.openadsdk.proxy.exception;

/** Writing to the player's socket failed. */
public class ClientWriteException extends Exception {
    public ClientWriteException(Throwable cause) {
        super(cause);
    }
}
