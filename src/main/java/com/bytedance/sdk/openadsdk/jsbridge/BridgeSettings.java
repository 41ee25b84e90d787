package com.bytedance.sdk.openadsdk.jsbridge;

import java.util.concurrent.Executor;

/** Where the remote URL rules are cached and stored. */
public interface BridgeSettings {

  int getCacheSize();

  PermissionRule getStorage();

  Executor getExecutor();

  /** Decides for the pages it handles whether a call is blocked. */
  interface SettingsProvider {

    boolean handles(String url);

    boolean isBlocked(String url, String method);
  }

  /** Keeps the rules of a key. */
  interface PermissionRule {

    void load(String key, Callback callback);

    void save(String key, String value);

    interface Callback {
    }
  }
}
