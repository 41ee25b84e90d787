package com.bytedance.sdk.openadsdk.jsbridge;

/** Told the name of each handler registered on a session. */
public interface MethodRegistry {

  void register(String name);
}
