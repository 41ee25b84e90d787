package com.bytedance.sdk.openadsdk.jsbridge;

/** A hook the session keeps for its calls. */
public interface BridgeInterceptor {
}
