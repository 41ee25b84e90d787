/*
 * Bridges an asynchronous ad fetch from a web page to the ad manager. register adds a factory
 * under one call name, so each bridge invocation gets a fresh handler bound to the same manager.
 * execute forwards the page's parameters to requestAds, and the callback resolves the call with a
 * JSON object. On success that object carries the ad list as a JSON array under one key; on
 * failure an object with no keys is resolved.
 */
package com.bytedance.sdk.openadsdk.jsbridge2;

import com.bytedance.sdk.openadsdk.callback.AdLoadCallback;
import com.bytedance.sdk.openadsdk.core.AdConfig;
import com.bytedance.sdk.openadsdk.core.AdManager;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.jsbridge.BridgeCall;
import com.bytedance.sdk.openadsdk.jsbridge.BridgeSession;
import com.bytedance.sdk.openadsdk.jsbridge.CallContext;
import com.rendavio.rodlopoa.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 处理来自 H5 页面的广告请求，通过 JS Bridge 异步返回广告数据。
 *
 * @see AdManager#requestAds(JSONObject, AdLoadCallback)
 */
public class JsFetchAdsHandler extends BridgeCall<JSONObject, JSONObject> {

    /**
     * Weak reference, so a pending handler does not keep the manager alive; it is read once per
     * execute call.
     */
    public WeakReference<AdManager> managerRef;

    public JsFetchAdsHandler(AdManager manager) {
        this.managerRef = new WeakReference<>(manager);
    }

    public static void register(BridgeSession session, final AdManager manager) {
        session.registerCall(
                StringDecoder.decode(""),
                new BridgeCall.CallFactory() {
                    @Override
                    public final BridgeCall create() {
                        // Each create call builds a new handler, but every one shares the manager
                        // captured by register.
                        return new JsFetchAdsHandler(manager);
                    }
                }
        );
    }

    @Override
    public void execute(JSONObject params, CallContext context) {
        if (AdConfig.getInstance().isDebugMode()) {
            StringDecoder.decode("");
            new StringBuilder().append(StringDecoder.decode("")).append(params != null ? params.toString() : "");
        }

        // 获取 AdManager 引用，防止内存泄漏。
        AdManager manager = managerRef.get();
        // Once the manager has been collected, the call is aborted and requestAds is never
        // reached, so no callback will resolve it.
        if (manager == null) {
            StringDecoder.decode("");
            StringDecoder.decode("");
            abort();
            return;
        }

        // 委托给 AdManager 处理广告请求。
        manager.requestAds(params, new AdLoadCallback() {
            @Override
            public void onAdLoaded(boolean isSuccess, List<AdInfo> adList) {
                try {
                    JSONObject data = new JSONObject();
                    if (isSuccess) {
                        // The ad list is converted in one step here; the page receives the array,
                        // not the AdInfo objects.
                        JSONArray adArray = AdManager.toJsonArray(adList);
                        data.put(StringDecoder.decode(""), adArray);
                        resolve(data);
                    } else {
                        // A failed load still resolves, with an object that has no keys, so the
                        // page tells failure apart only by the missing ad array.
                        resolve(data);
                    }

                    if (AdConfig.getInstance().isDebugMode()) {
                        StringDecoder.decode("");
                        new StringBuilder().append(StringDecoder.decode("")).append(data.toString());
                    }
                } catch (Throwable throwable) {
                    // If toJsonArray or put throws before resolve, resolve is skipped and the
                    // exception goes no further than this block.
                    StringDecoder.decode("");
                    StringDecoder.decode("");
                }
            }
        });
    }
}
