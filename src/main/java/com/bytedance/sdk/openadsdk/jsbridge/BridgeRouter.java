/*
 * Maps call names to handlers and runs them for one bridge. Handlers sit in two registries:
 * syncCalls for shared SyncCall or AsyncCall instances, and bridgeCalls for factories that create
 * a fresh BridgeCall per request. invoke looks in syncCalls first and then in bridgeCalls, asks
 * the URL policy for a CallStatus unless checks are deferred, parses the message's callId text
 * into the handler's generic argument type, and returns an InvokeResult. Synchronous results come
 * back with success true; asynchronous ones return false and reply later through
 * BaseBridge.dispatchResponse, with BridgeCall instances held in pending until they answer.
 */
package com.bytedance.sdk.openadsdk.jsbridge;

import com.rendavio.rodlopoa.StringDecoder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class BridgeRouter implements RuleRegistry.Listener {

  public final BaseBridge bridge;

  public final Map<String, RequestBase> syncCalls = new HashMap<>();

  public final Map<String, BridgeCall.CallFactory> bridgeCalls = new HashMap<>();

  public final List<BridgeMessage> failures = new ArrayList<>();

  /**
   * Holds in-flight BridgeCall instances so they stay reachable until their callback removes them.
   */
  public final Set<BridgeCall> pending = new HashSet<>();

  public final JsonConverter converter;

  public final UrlPolicy transport;


  public final BridgeListener listener;

  public final boolean debugMode;


  public final boolean disabled;

  /**
   * Registers itself as a listener on the URL policy it builds from the builder's origin sets and
   * the given rules.
   */
  public BridgeRouter(BridgeBuilder bridgeBuilder, BaseBridge baseBridge, UrlRules urlRules) {
    this.bridge = baseBridge;
    this.converter = bridgeBuilder.converter;

    this.transport = new UrlPolicy(urlRules, bridgeBuilder.allowedOrigins, bridgeBuilder.trustedOrigins);
    this.transport.addListener(this);
    this.transport.setInterceptor(bridgeBuilder.settings);

    this.listener = bridgeBuilder.listener;

    this.debugMode = bridgeBuilder.forceConverter;

    this.disabled = bridgeBuilder.deferred;
  }

  /**
   * A deferred builder bypasses the policy and yields UNCHECKED; otherwise a null status from the
   * policy means the call is not permitted.
   */
  private CallStatus resolveStatus(String name, RequestBase request) {
    return disabled ? CallStatus.UNCHECKED
        : this.transport.resolve(this.debugMode, name, request);
  }

  /**
   * Returns null only when no handler is registered under msg.bridgeName. A null status throws
   * BridgeError(-1), and a rule violation is recorded in failures and answered with success false,
   * so no immediate reply is sent. A SyncCall or AsyncCall in syncCalls wins over a factory with
   * the same name; a RequestBase of any other subtype falls through to bridgeCalls.
   */
  public InvokeResult invoke(final BridgeMessage msg, CallContext context) throws BridgeError, JSONException {
    RequestBase baseCall = syncCalls.get(msg.bridgeName);

    try {
      if (baseCall != null) {
        CallStatus status = resolveStatus(context.bridgeName, baseCall);
        context.status = status;
        if (status == null) {
          if (this.listener != null) {
            this.listener.onError(context.bridgeName, msg.bridgeName, 1);
          }

          BridgeLog.info(StringDecoder.decode("") + msg);

          throw new BridgeError(-1);
        } else if (baseCall instanceof SyncCall) {
          BridgeLog.info(StringDecoder.decode("") + msg);

          return invokeSync(msg, (SyncCall) baseCall, context);
        } else if (baseCall instanceof AsyncCall) {
          BridgeLog.info(StringDecoder.decode("") + msg);

          return invokeAsync(msg, (AsyncCall) baseCall, status);
        }
      }

      BridgeCall.CallFactory call = bridgeCalls.get(msg.bridgeName);
      if (call != null) {
        // A new instance is created per request, so per-call state is not shared between requests;
        // the instance is finished at once if the policy refuses it.
        BridgeCall callStatus = call.create();

        callStatus.setName(msg.bridgeName);

        CallStatus status = resolveStatus(context.bridgeName, callStatus);
        context.status = status;

        if (status == null) {
          BridgeLog.info(StringDecoder.decode("") + msg);

          callStatus.finish();

          throw new BridgeError(-1);
        }

        BridgeLog.info(StringDecoder.decode("") + msg);

        return invokeCall(msg, callStatus, context);
      }
    } catch (UrlRules.RuleException e) {
      BridgeLog.infoError(StringDecoder.decode("") + msg, e);

      this.failures.add(msg);
      return new InvokeResult(false, LogUtil.getPrefix());
    }

    if (listener != null) {
      listener.onError(context.bridgeName, msg.bridgeName, 2);
    }

    BridgeLog.debug(StringDecoder.decode("") + msg + StringDecoder.decode(""));

    return null;
  }

  /**
   * Runs on the calling thread and returns the handler's value converted to JSON and formatted,
   * with success true so BaseBridge sends it immediately.
   */
  private InvokeResult invokeSync(BridgeMessage message, SyncCall syncCall, CallContext context) throws JSONException {
    Object arg = parseParam(message.callId, (RequestBase) syncCall);
    Object invoke = syncCall.execute(arg, context);

    return new InvokeResult(true, LogUtil.formatMessage(this.converter.toJson(invoke)));
  }

  /**
   * The AsyncCall receives the raw message and a delegate carrying the name and status; the router
   * itself sends nothing back.
   */
  private InvokeResult invokeAsync(BridgeMessage message, AsyncCall asyncCall, CallStatus status) {
    asyncCall.execute(message, new ContextDelegate(message.bridgeName, status,
        new ContextDelegate.DelegateCallback() {}));

    return new InvokeResult(false, LogUtil.getPrefix());
  }

  /**
   * The call is added to pending before start because start may resolve synchronously, and the
   * callbacks remove it. Each callback converts the outcome, sends it through the bridge and then
   * drops the call from pending.
   */
  private InvokeResult invokeCall(final BridgeMessage message, final BridgeCall bridgeCall, final CallContext cx) throws JSONException {
    this.pending.add(bridgeCall);

    Object arg = parseParam(message.callId, bridgeCall);

    bridgeCall.start(arg, cx, new BridgeCall.ResultCallback() {
      @Override
      public void onSuccess(Object result) {
        if (bridge == null) {
          return;
        }

        String data = LogUtil.formatMessage(converter.toJson(result));
        bridge.dispatchResponse(data, message);
        pending.remove(bridgeCall);
      }

      @Override
      public void onError(Throwable arg) {
        if (bridge == null) {
          return;
        }

        String script = LogUtil.errorCodeOf(arg);
        bridge.dispatchResponse(script, message);
        pending.remove(bridgeCall);
      }
    });

    return new InvokeResult(false, LogUtil.getPrefix());
  }

  public void registerCall(String name, BridgeCall.CallFactory callFactory) {
    this.bridgeCalls.put(name, callFactory);

    BridgeLog.info(StringDecoder.decode("") + name);
  }

  public void registerSync(String name, SyncCall<?, ?> syncCall) {
    syncCall.setName(name);
    this.syncCalls.put(name, syncCall);

    BridgeLog.info(StringDecoder.decode("") + name);
  }

  /**
   * The argument type is the first type argument of the handler's generic superclass. Example: a
   * handler declared as extends BridgeCall<JSONObject, String> gets the callId text parsed into a
   * JSONObject.
   */
  private Object parseParam(String callId, RequestBase baseCall) throws JSONException {
    return this.converter.fromJson(callId, getTypeArgs(baseCall)[0]);
  }

  /**
   * Requires the object's direct superclass to be parameterized: a non-generic superclass comes
   * back as a plain Class, the cast throws ClassCastException, and a null superclass throws
   * IllegalStateException.
   */
  public static Type[] getTypeArgs(Object obj) {
    Type superClass = obj.getClass().getGenericSuperclass();
    if (superClass == null) {
      throw new IllegalStateException(StringDecoder.decode(""));
    }
    return ((ParameterizedType) superClass).getActualTypeArguments();
  }

  /**
   * success true means the message should be sent to the page right away; false means any reply
   * comes later or not at all.
   */
  public static final class InvokeResult {

    public boolean success;
    public String message;

    private InvokeResult(boolean success, String message) {
      this.success = success;
      this.message = message;
    }
  }

  public static BaseBridge getBridge(BridgeRouter bridgeRouter) {
    return bridgeRouter.bridge;
  }

  public static Set getPending(BridgeRouter bridgeRouter) {
    return bridgeRouter.pending;
  }

  public static JsonConverter getConverter(BridgeRouter bridgeRouter) {
    return bridgeRouter.converter;
  }
}
