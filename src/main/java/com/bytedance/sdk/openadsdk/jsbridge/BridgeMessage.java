/*
 * Immutable value holding one parsed bridge call, built either through the Builder by
 * BaseBridge.parse or through error for failures. Code 1 marks a normal message; any other code
 * marks an error that carries only the data field. isInvalid uses the code plus the presence of
 * bridgeName and callId to decide whether a message may be handled. The router uses bridgeName to
 * pick the handler and callId as the JSON parameter text, while BaseBridge replies only when data
 * is non-empty.
 */
package com.bytedance.sdk.openadsdk.jsbridge;

import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

public class BridgeMessage {

  public final String bridgeName;
  public final String callId;
  public final String data;
  public final String method;
  public final String target;
  public final String extra;

  public final String token;

  /**
   * Always 1 for Builder-made messages; error messages carry the caller's code, such as -1 from a
   * parse failure.
   */
  public final int code;

  private BridgeMessage(Builder builder) {
    this.token = Builder.getToken(builder);
    this.method = Builder.getMethod(builder);
    this.bridgeName = Builder.getBridgeName(builder);
    this.callId = Builder.getCallId(builder);
    this.data = Builder.getData(builder);
    this.target = Builder.getTarget(builder);
    this.code = 1;
    this.extra = Builder.getExtra(builder);
  }

  /**
   * Error form: every field except data is null, so isInvalid always rejects it because bridgeName
   * is empty.
   */
  public BridgeMessage(String name, int code) {
    this.token = null;
    this.method = null;
    this.bridgeName = null;
    this.callId = null;
    this.data = name;
    this.target = null;
    this.code = code;
    this.extra = null;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public static BridgeMessage error(String name, int code) {
    return new BridgeMessage(name, code);
  }

  /**
   * Null-safe; TextUtils.isEmpty treats null and empty alike, so a message missing bridgeName or
   * callId is invalid even with code 1.
   */
  public static boolean isInvalid(BridgeMessage message) {
    return message == null
        || (message.code != 1)
        || TextUtils.isEmpty(message.bridgeName)
        || TextUtils.isEmpty(message.callId);
  }

  @Override
  public String toString() {
    return StringDecoder.decode("") + bridgeName + StringDecoder.decode("") + callId + StringDecoder.decode("") + data + StringDecoder.decode("") + method + StringDecoder.decode("") + token + StringDecoder.decode("");
  }

  /**
   * Mutable staging object; the message's final fields are assigned at build time, so changing the
   * builder afterwards does not affect a message already built.
   */
  public static final class Builder {

    public String token;
    public String method;
    public String bridgeName;
    public String callId;
    public String data;
    public String target;
    public String extra;

    private Builder() {
    }

    public final Builder withToken(String token) {
      this.token = token;
      return this;
    }

    public final Builder withMethod(String method) {
      this.method = method;
      return this;
    }

    public final Builder withBridgeName(String bridgeName) {
      this.bridgeName = bridgeName;
      return this;
    }

    public final Builder withCallId(String callId) {
      this.callId = callId;
      return this;
    }

    public final Builder withData(String data) {
      this.data = data;
      return this;
    }

    public final Builder withTarget(String target) {
      this.target = target;
      return this;
    }

    public final Builder withExtra(String extra) {
      this.extra = extra;
      return this;
    }

    public final BridgeMessage build() {
      return new BridgeMessage(this);
    }

    /**
     * Static accessors that the private BridgeMessage constructor uses to read the staged values.
     */
    public static String getToken(Builder builder) {
      return builder.token;
    }

    public static String getMethod(Builder builder) {
      return builder.method;
    }

    public static String getBridgeName(Builder builder) {
      return builder.bridgeName;
    }

    public static String getCallId(Builder builder) {
      return builder.callId;
    }

    public static String getData(Builder builder) {
      return builder.data;
    }

    public static String getTarget(Builder builder) {
      return builder.target;
    }

    public static String getExtra(Builder builder) {
      return builder.extra;
    }
  }

}
