/*
 * Collects the settings for a bridge session through fluent setters and checks them in build
 * before a BridgeSession is created from this builder. The origin sets keep insertion order and
 * are passed to the router's URL policy.
 */
package com.bytedance.sdk.openadsdk.jsbridge;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.rendavio.rodlopoa.StringDecoder;

import java.util.LinkedHashSet;
import java.util.Set;

public class BridgeBuilder {

  public Context context;
  public BaseBridge bridge;

  public JsonConverter converter;

  public BridgeListener listener;

  public BridgeInterceptor interceptor;

  public WebView webView;

  public String methodName = StringDecoder.decode("");

  public String bridgeName = StringDecoder.decode(""); //default
  public final Set<String> allowedOrigins = new LinkedHashSet<>();
  public final Set<String> trustedOrigins = new LinkedHashSet<>();


  public boolean allowNoBridge;


  /**
   * When true, the router skips URL policy checks and treats every call as unchecked.
   */
  public boolean deferred;

  /**
   * Enables the registry lookup of URL rules in BridgeSession and is passed to the URL policy as
   * the router's debugMode flag.
   */
  public boolean forceConverter;
  public BridgeSettings.SettingsProvider settings;

  public boolean debug;
  /**
   * Forwarded to LogUtil.setDebug by BridgeSession.
   */
  public boolean cacheDisabled;

  public BridgeBuilder() {

  }

  public BridgeBuilder(WebView view) {
    this.webView = view;
  }


  /**
   * Rejects the configuration when the converter is missing, when a WebView is set but the bridge
   * name is empty, or when there is neither a WebView nor a supplied bridge and allowNoBridge is
   * false. Example: a builder with a null WebView where only setAdapter was called fails, because
   * bridge is null.
   */
  private void validate() {
    if (((this.webView == null && !this.allowNoBridge)
        && this.bridge == null)
        || (TextUtils.isEmpty(this.bridgeName)
        && this.webView != null)
        || this.converter == null) {
      throw new IllegalArgumentException(StringDecoder.decode(""));
    }
  }

  public BridgeSession build() {
    validate();
    return new BridgeSession(this);
  }

  public BridgeBuilder setAdapter(JsonAdapter adapter) {
    this.converter = JsonConverter.create(adapter);
    return this;
  }

  public BridgeBuilder setBridgeName(String name) {
    this.bridgeName = name;
    return this;
  }

  public BridgeBuilder defer() {
    deferred = true;
    return this;
  }

  public BridgeBuilder setDebug(boolean isDebug) {
    this.debug = isDebug;
    return this;
  }

  public BridgeBuilder setCacheDisabled(boolean disabled) {
    this.cacheDisabled = disabled;
    return this;
  }
}
