/*
 * Common base for bridge handlers, holding the name the router sets at registration or creation
 * and returning CallStatus.DEFAULT as the default status.
 */
package com.bytedance.sdk.openadsdk.jsbridge;

public abstract class RequestBase<T, R> {

  // bridge name
  public String name;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public CallStatus getStatus() {
    return CallStatus.DEFAULT;
  }

}
