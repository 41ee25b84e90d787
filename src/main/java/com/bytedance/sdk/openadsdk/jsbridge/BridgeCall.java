/*
 * Base for handlers that answer once, possibly later: the router calls start with the parsed
 * argument and a callback, execute does the work, and resolve or reject delivers exactly one
 * outcome before finish marks the call inactive. A second outcome is dropped, and it throws
 * IllegalStateException only when logging is enabled.
 */
package com.bytedance.sdk.openadsdk.jsbridge;

import com.rendavio.rodlopoa.StringDecoder;

public abstract class BridgeCall<P, R> extends RequestBase<P, R> {

  public CallContext context;
  public ResultCallback bridge;

  public boolean active = true;

  public abstract void execute(P arg, CallContext cx);

  public final void resolve(R result) {
    if (checkActive()) {
      this.bridge.onSuccess(result);
      this.finish();
    }
  }

  public final void reject(Throwable error) {
    if (checkActive()) {
      this.bridge.onError(error);
      this.finish();
    }
  }

  /**
   * Rejects with a null error, which the router turns into an error script through
   * LogUtil.errorCodeOf.
   */
  public final void abort() {
    reject(null);
  }

  public void finish() {
    active = false;
    this.context = null;
  }

  /**
   * The context and callback are stored before execute runs, so an implementation may resolve
   * synchronously inside execute.
   */
  public void start(P arg, CallContext cx, ResultCallback callback) {
    this.context = cx;
    this.bridge = callback;
    execute(arg, cx);
  }

  private boolean checkActive() {
    if (!active) {
      BridgeLog.throwIfEnabled(
          new IllegalStateException(StringDecoder.decode("") + getName() + StringDecoder.decode("")
              + hashCode()));

      return false;
    }

    return true;
  }

  public interface ResultCallback {

    void onSuccess(Object result);

    void onError(Throwable error);
  }

  public interface CallFactory {

    BridgeCall create();
  }
}
