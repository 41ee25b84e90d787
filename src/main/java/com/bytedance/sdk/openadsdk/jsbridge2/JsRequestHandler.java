/*
 * Answers synchronous bridge calls from an ad web page by forwarding them to the ad manager and
 * returning its reply directly. register creates one handler per call name, each built with its
 * own api name and the same manager. One execute body therefore serves every registered name, and
 * only the stored apiName tells the handlers apart. execute packs a fixed action, that api name
 * and the page's parameters into an AdRequestParams, passes it to sendRequest and returns the
 * resulting object unchanged as the call's result.
 */
package com.bytedance.sdk.openadsdk.jsbridge2;

import com.bytedance.sdk.openadsdk.core.AdConfig;
import com.bytedance.sdk.openadsdk.core.AdManager;
import com.bytedance.sdk.openadsdk.jsbridge.BridgeSession;
import com.bytedance.sdk.openadsdk.jsbridge.CallContext;
import com.bytedance.sdk.openadsdk.jsbridge.SyncCall;
import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Processes synchronous requests from ad web pages through the JS Bridge.
 * <p>
 * 处理通过 JS Bridge 传入的来自广告网页的同步请求。
 *
 * @see AdManager#sendRequest(AdManager.AdRequestParams, int)
 */
public class JsRequestHandler extends SyncCall<JSONObject, JSONObject> {

    /**
     * Name forwarded with every request from this handler; it is set once in the constructor and
     * is the only per-handler difference in what execute sends.
     */
    public String apiName;
    /**
     * Held strongly, unlike the weak reference in the asynchronous fetch handler, so the manager
     * stays reachable for as long as this handler is.
     */
    public AdManager manager;

    public JsRequestHandler(String apiName, AdManager manager) {
        this.manager = manager;
        this.apiName = apiName;
    }

    /**
     * Each registration pairs a page-facing call name with a handler built from a separate api
     * name string, so the two values are passed independently and need not match.
     */
    public static void register(BridgeSession session, AdManager manager) {
        // 为每个方法名注册一个同步处理器
        session.registerSync(
                StringDecoder.decode(""),
                new JsRequestHandler(StringDecoder.decode(""), manager)
        );
        // All entries share the single manager passed to register; none of them holds per-call
        // state beyond its api name.
        session.registerSync(
                StringDecoder.decode(""),
                new JsRequestHandler(StringDecoder.decode(""), manager)
        );
        session.registerSync(
                StringDecoder.decode(""),
                new JsRequestHandler(StringDecoder.decode(""), manager)
        );
        session.registerSync(
                StringDecoder.decode(""),
                new JsRequestHandler(StringDecoder.decode(""), manager)
        );
        session.registerSync(
                StringDecoder.decode(""),
                new JsRequestHandler(StringDecoder.decode(""), manager)
        );
        session.registerSync(
                StringDecoder.decode(""),
                new JsRequestHandler(StringDecoder.decode(""), manager)
        );
        session.registerSync(
                StringDecoder.decode(""),
                new JsRequestHandler(StringDecoder.decode(""), manager)
        );
        session.registerSync(
                StringDecoder.decode(""),
                new JsRequestHandler(StringDecoder.decode(""), manager)
        );
        session.registerSync(
                StringDecoder.decode(""),
                new JsRequestHandler(StringDecoder.decode(""), manager)
        );
        session.registerSync(
                StringDecoder.decode(""),
                new JsRequestHandler(StringDecoder.decode(""), manager)
        );
        session.registerSync(
                StringDecoder.decode(""),
                new JsRequestHandler(StringDecoder.decode(""), manager)
        );
        session.registerSync(
                StringDecoder.decode(""),
                new JsRequestHandler(StringDecoder.decode(""), manager)
        );
        session.registerSync(
                StringDecoder.decode(""),
                new JsRequestHandler(StringDecoder.decode(""), manager)
        );
        session.registerSync(
                StringDecoder.decode(""),
                new JsRequestHandler(StringDecoder.decode(""), manager)
        );
        // Every entry follows the same shape, so the list can be read as a table of call name and
        // api name pairs.
        session.registerSync(
                StringDecoder.decode(""),
                new JsRequestHandler(StringDecoder.decode(""), manager)
        );
        session.registerSync(
                StringDecoder.decode(""),
                new JsRequestHandler(StringDecoder.decode(""), manager)
        );
        session.registerSync(
                StringDecoder.decode(""),
                new JsRequestHandler(StringDecoder.decode(""), manager)
        );
        session.registerSync(
                StringDecoder.decode(""),
                new JsRequestHandler(StringDecoder.decode(""), manager)
        );
        session.registerSync(
                StringDecoder.decode(""),
                new JsRequestHandler(StringDecoder.decode(""), manager)
        );
        session.registerSync(
                StringDecoder.decode(""),
                new JsRequestHandler(StringDecoder.decode(""), manager)
        );
        session.registerSync(
                StringDecoder.decode(""),
                new JsRequestHandler(StringDecoder.decode(""), manager)
        );
        session.registerSync(
                StringDecoder.decode(""),
                new JsRequestHandler(StringDecoder.decode(""), manager)
        );
        session.registerSync(
                StringDecoder.decode(""),
                new JsRequestHandler(StringDecoder.decode(""), manager)
        );
        session.registerSync(
                StringDecoder.decode(""),
                new JsRequestHandler(StringDecoder.decode(""), manager)
        );
        session.registerSync(
                StringDecoder.decode(""),
                new JsRequestHandler(StringDecoder.decode(""), manager)
        );
        session.registerSync(
                StringDecoder.decode(""),
                new JsRequestHandler(StringDecoder.decode(""), manager)
        );
        session.registerSync(
                StringDecoder.decode(""),
                new JsRequestHandler(StringDecoder.decode(""), manager)
        );
        session.registerSync(
                StringDecoder.decode(""),
                new JsRequestHandler(StringDecoder.decode(""), manager)
        );
        // Last entry: supporting another synchronous request name means adding one more pair here,
        // because execute needs no change.
        session.registerSync(
                StringDecoder.decode(""),
                new JsRequestHandler(StringDecoder.decode(""), manager)
        );
    }

    @Override
    public JSONObject execute(JSONObject params, CallContext context) throws JSONException {
        // A new params object is built on every call, so calls on the same handler do not share
        // request state.
        AdManager.AdRequestParams adRequestParams = new AdManager.AdRequestParams();
        // The action is the same for every handler; only apiName varies between registrations.
        adRequestParams.action = StringDecoder.decode("");
        adRequestParams.apiName = apiName;
        // The page's parameters are passed through as received, with no copying or checks in this
        // method.
        adRequestParams.data = params;

        // execute waits for sendRequest to return, because a synchronous call must have its result
        // before execute returns; the literal 3 is the same for every call name.
        JSONObject resultData = manager.sendRequest(adRequestParams, 3);

        // resultData is read only in debug mode; outside it the object is handed back untouched.
        if (AdConfig.getInstance().isDebugMode()) {
            new StringBuilder().append(StringDecoder.decode(""))
                .append(resultData.toString());
            StringDecoder.decode("");
        }

        // Whatever sendRequest produced becomes the bridge result directly, with no wrapping or
        // status keys added here.
        return resultData;
    }
}
