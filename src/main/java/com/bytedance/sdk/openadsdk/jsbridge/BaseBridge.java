/*
 * Receives JSON call messages from a web page, parses them into BridgeMessage objects, routes them
 * to registered handlers and writes the results back as script. invokeMethod posts the work to a
 * main-thread handler. parse builds the message, handleMessage picks a BridgeRouter by target and
 * invokes it, and dispatchResponse wraps the result text and hands it to sendResult, which by
 * default evaluates it. init must run before any message arrives, because it sets the context,
 * converter, listener, default router and default method name that every later step reads. The
 * volatile destroyed flag is checked at each stage, so a bridge marked destroyed drops work that
 * is already queued.
 */
package com.bytedance.sdk.openadsdk.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseBridge {

  public Context context;

  public Handler handler;

  public BridgeListener listener;
  public BridgeRouter router;

  public JsonConverter converter;
  public String defaultMethod;

  /**
   * Volatile because it is read inside the Runnable posted to the main looper; each entry point
   * returns early once it is true.
   */
  public volatile boolean destroyed = false;

  /**
   * Extra routers keyed by target name; findRouter consults this map only when the target is
   * neither empty nor the default method name.
   */
  public final Map<String, BridgeRouter> routers = new HashMap<>();

  /**
   * The handler is bound to the main looper, so every posted message is parsed and handled on the
   * main thread, whichever thread called invokeMethod.
   */
  public BaseBridge() {
    this.handler = new Handler(Looper.getMainLooper());
  }

  public abstract Context createContext(BridgeBuilder builder);

  public abstract void evaluateScript(String script);

  public abstract String getName();

  public abstract void setup(BridgeBuilder builder);

  /**
   * The default delivery only evaluates the script; the message is passed as well so subclasses
   * can use it.
   */
  public void sendResult(String script, BridgeMessage result) {
    evaluateScript(script);
  }

  /**
   * Final so the setup order is fixed: createContext runs first, then the router is built from the
   * same builder with this bridge and the URL rules (which may be null), and the subclass setup
   * hook runs last with every field already assigned.
   */
  public final void init(BridgeBuilder builder, UrlRules rules) {
    this.context = createContext(builder);
    this.converter = builder.converter;
    this.listener = builder.listener;
    this.router = new BridgeRouter(builder, this, rules);
    this.defaultMethod = builder.methodName;

    setup(builder);
  }

  /**
   * An empty target, or one equal to the default method name, selects the default router, so
   * messages without a target still reach handlers registered through the session; any other name
   * returns its routers map entry, or null when none is registered.
   */
  private BridgeRouter findRouter(String method) {
    if (TextUtils.equals(method, defaultMethod) || TextUtils.isEmpty(method)) {
      return router;
    }

    return routers.get(method);
  }

  /**
   * Returns null when destroyed, or when getName gives null, in which case error code 3 is
   * reported to the listener. The three getString reads are required keys: a missing one throws
   * JSONException, reports code 1 and yields an error message with code -1, which isInvalid later
   * rejects. The optString fields default to an empty string.
   */
  private BridgeMessage parse(JSONObject object) {
    if (this.destroyed) {
      return null;
    }

    final String bridgeName = object.optString(StringDecoder.decode(""));
    final String bridgeObject = object.optString(StringDecoder.decode(""));

    String bridgeName2 = getName();
    if (bridgeName2 == null) {
      if (listener != null) {
        listener.onError(null, null, 3);
      }

      return null;
    }

    try {
      String method = object.getString(StringDecoder.decode(""));
      String callId = object.getString(StringDecoder.decode(""));
      String token = object.getString(StringDecoder.decode(""));
      String target = object.optString(StringDecoder.decode(""));
      String data = object.optString(StringDecoder.decode(""));

      return BridgeMessage.newBuilder()
          .withToken(token)
          .withMethod(method)
          .withBridgeName(bridgeObject)
          .withCallId(callId)
          .withData(bridgeName)
          .withTarget(target)
          .withExtra(data)
          .build();
    } catch (JSONException e) {
      BridgeLog.debugError(StringDecoder.decode(""), e);
      if (listener != null) {
        listener.onError(bridgeName2, bridgeObject, 1);
      }
    }

    return BridgeMessage.error(bridgeName, -1);
  }

  /**
   * Static entry point that the posted Runnable uses to reach the private parse.
   */
  public static BridgeMessage dispatch(BaseBridge bridge, JSONObject object) {
    return bridge.parse(object);
  }

  /**
   * A message with empty data gets no reply; the result is only logged. Otherwise the result is
   * checked for fixed start and end markers (this throws only when logging is enabled), then
   * wrapped together with message.data into one script that is passed to sendResult.
   */
  public final void dispatchResponse(String result, BridgeMessage message) {
    if (this.destroyed) {
      return;
    }

    if (TextUtils.isEmpty(message.data)) {
      BridgeLog.info(StringDecoder.decode("") + result);
      return;
    }

    if (!result.startsWith(StringDecoder.decode("")) || !result.endsWith(StringDecoder.decode(""))) {
      BridgeLog.throwIfEnabled(
          new IllegalArgumentException(StringDecoder.decode("") + result));
    }

    BridgeLog.info(StringDecoder.decode("") + message.data);
    sendResult(StringDecoder.decode("") + message.data
        + StringDecoder.decode("") + result + StringDecoder.decode(""), message);
  }

  /**
   * Every failure path still answers the page through dispatchResponse: an unknown target gives
   * error -4, a router returning null (no handler under the message's bridgeName) gives -2, and
   * any thrown exception becomes an error script. A result is sent at once only when success is
   * true; asynchronous handlers return false and reply later through their own callback.
   */
  public final void handleMessage(BridgeMessage message) {
    if (this.destroyed) {
      return;
    }

    String bridgeName = getName();
    if (bridgeName == null) {
      return;
    }

    final BridgeRouter route = findRouter(message.target);
    if (route == null) {
      BridgeLog.debug(StringDecoder.decode("") + message);
      if (listener != null) {
        listener.onError(getName(), message.bridgeName, 2);
      }

      String failureScript = LogUtil.errorCodeOf(
          new BridgeError(-4, StringDecoder.decode("") + message.target
              + StringDecoder.decode("")));
      dispatchResponse(failureScript, message);

      return;
    }

    // The call context carries this bridge's name, its Android context and the chosen router to
    // the handler; the router fills in the resolved status.
    CallContext context = new CallContext();
    context.bridgeName = bridgeName;
    context.context = this.context;
    context.router = route;

    try {
      BridgeRouter.InvokeResult result = route.invoke(message, context);

      if (result == null) {
        BridgeLog.debug(StringDecoder.decode("") + message);
        if (listener != null) {
          listener.onError(getName(), message.bridgeName, 2);
        }

        String failureScript = LogUtil.errorCodeOf(
            new BridgeError(-2, StringDecoder.decode("") + message.bridgeName
                + StringDecoder.decode("")));
        dispatchResponse(failureScript, message);

        return;
      }

      if (result.success) {
        dispatchResponse(result.message, message);
      }

      if (listener != null) {
        listener.onSuccess(getName(), message.bridgeName);
      }
    } catch (Exception e) {
      BridgeLog.infoError(StringDecoder.decode("") + message, e);
      String failureScript = LogUtil.errorCodeOf(e);
      dispatchResponse(failureScript, message);
    }
  }

  public void invokeMethod(final String message) {
    if (this.destroyed) {
      return;
    }

    BridgeLog.info(StringDecoder.decode("") + message);

    // Parsing happens inside the posted Runnable, so destroyed is checked again there in case the
    // bridge was destroyed while the task waited in the queue.
    this.handler.post(new Runnable() {
      @Override
      public void run() {
        if (BaseBridge.this.destroyed) {
          return;
        }

        BridgeMessage result = null;

        // Malformed JSON leaves result null, which isInvalid catches below; no reply can be sent
        // then, because there is no message to address it to.
        try {
          JSONObject json = new JSONObject(message);
          result = dispatch(BaseBridge.this, json);
        } catch (JSONException e) {
          BridgeLog.debugError(StringDecoder.decode(""), e);
        }

        // A message with a code other than 1, or with an empty bridgeName or callId, is rejected.
        // When a message object exists, its code is sent back as the error, for example -1 after a
        // missing required key.
        if (BridgeMessage.isInvalid(result)) {
          BridgeLog.info(StringDecoder.decode("") + result);

          if (result != null) {
            String failureScript = LogUtil.errorCodeOf(
                new BridgeError(result.code, StringDecoder.decode("")));
            dispatchResponse(failureScript, result);
          }

          return;
        }

        handleMessage(result);
      }
    });
  }

}
