/*
 * Creates and owns the bridge for one configured builder and exposes registration of handlers by
 * name. The constructor uses a JsBridge when a WebView is set and the builder's supplied bridge
 * otherwise, initializes it with URL rules from the static registry when those apply, and applies
 * the builder's logging flags process-wide. Registration goes to the bridge's default router and,
 * when an injector is set, also passes the name to it.
 */
package com.bytedance.sdk.openadsdk.jsbridge;

import android.webkit.WebView;

import com.rendavio.rodlopoa.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class BridgeSession {

  public final BridgeBuilder builder;

  public final BaseBridge bridge;

  public final List<BridgeInterceptor> interceptors = new ArrayList<>();
  public final WebView webView;

  public MethodRegistry injector;
  /**
   * Static, so one registry serves every session; rules are read from it only when forceConverter
   * is set.
   */
  public static RuleRegistry registry;
  public volatile boolean released = false;

  public BridgeSession(BridgeBuilder builder) {
    this.builder = builder;

    UrlRules rules = null;

    if (builder.forceConverter && registry != null) {
      rules = registry.getRules(builder.methodName);
    }

    this.bridge = builder.webView != null ? new JsBridge() : builder.bridge;
    this.bridge.init(builder, rules);
    this.webView = builder.webView;
    // Adds the builder's interceptor even when it is null.
    this.interceptors.add(builder.interceptor);

    // Both flags are process-wide, so the most recently constructed session decides logging for
    // all bridges.
    BridgeLog.setEnabled(builder.debug);
    LogUtil.setDebug(builder.cacheDisabled);
  }

  public static BridgeBuilder builder(WebView webView) {
    return new BridgeBuilder(webView);
  }

  /**
   * Registering after release throws only when logging is enabled; otherwise registration
   * proceeds.
   */
  private void checkReleased() {
    if (this.released) {
      BridgeLog.throwIfEnabled(new IllegalStateException(StringDecoder.decode("")));
    }
  }

  public BridgeSession registerCall(String bridgeName, BridgeCall.CallFactory callFactory) {
    return registerNamedCall(bridgeName, null, callFactory);
  }

  public BridgeSession registerSync(String bridgeName, SyncCall<?, ?> syncCall) {
    return registerNamedSync(bridgeName, null, syncCall);
  }

  /**
   * Handlers go to the default router, which messages reach with an empty target or with the
   * default method name.
   */
  public BridgeSession registerNamedCall(String bridgeName, String methodName, BridgeCall.CallFactory calls) {
    checkReleased();

    this.bridge.router.registerCall(bridgeName, calls);
    if (this.injector != null) {
      this.injector.register(bridgeName);
    }

    return this;
  }

  public BridgeSession registerNamedSync(String bridgeName, String methodName, SyncCall<?, ?> syncCall) {
    checkReleased();

    this.bridge.router.registerSync(bridgeName, syncCall);
    if (this.injector != null) {
      this.injector.register(bridgeName);
    }

    return this;
  }
}
