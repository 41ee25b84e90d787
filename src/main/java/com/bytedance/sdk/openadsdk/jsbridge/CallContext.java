package com.bytedance.sdk.openadsdk.jsbridge;

import android.content.Context;

/** What a handler is told about the call it serves: the page, the context, the router and the granted level. */
public class CallContext {
  public String bridgeName;
  public Context context;
  public BridgeRouter router;
  public CallStatus status;
}
