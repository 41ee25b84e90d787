package com.bytedance.sdk.openadsdk.jsbridge;

/** Told of each call the bridge served or failed. */
public interface BridgeListener {

  void onError(String url, String method, int code);

  void onSuccess(String url, String method);
}
