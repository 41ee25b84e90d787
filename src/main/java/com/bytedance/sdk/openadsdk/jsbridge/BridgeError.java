package com.bytedance.sdk.openadsdk.jsbridge;

/** A failed call; its code goes back to the page. */
public class BridgeError extends Exception {
  public final int code;

  public BridgeError(int code) {
    this.code = code;
  }

  public BridgeError(int code, String message) {
    super(message);
    this.code = code;
  }
}
