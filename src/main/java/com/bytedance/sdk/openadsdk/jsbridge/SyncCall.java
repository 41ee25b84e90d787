package com.bytedance.sdk.openadsdk.jsbridge;

import org.json.JSONException;

/** A handler that answers the page at once. */
public abstract class SyncCall<P, R> extends RequestBase<P, R> {

  public abstract R execute(P arg, CallContext cx) throws JSONException;
}
