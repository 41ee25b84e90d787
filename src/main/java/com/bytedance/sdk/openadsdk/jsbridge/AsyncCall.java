package com.bytedance.sdk.openadsdk.jsbridge;

/** A handler that is handed the raw message and answers later through its delegate. */
public abstract class AsyncCall extends RequestBase {

  public abstract void execute(BridgeMessage message, ContextDelegate delegate);
}
