package com.bytedance.sdk.openadsdk.jsbridge;

/** What an async handler is handed with its message: the call's name, its granted level and a callback. */
public class ContextDelegate {
  public final String name;
  public final CallStatus status;
  public final DelegateCallback callback;

  public ContextDelegate(String name, CallStatus status, DelegateCallback callback) {
    this.name = name;
    this.status = status;
    this.callback = callback;
  }

  public interface DelegateCallback {
  }
}
