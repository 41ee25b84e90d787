package com.bytedance.sdk.openadsdk.jsbridge2;

import com.bytedance.sdk.openadsdk.core.AdConfig;
import com.bytedance.sdk.openadsdk.core.AdManager;
import com.bytedance.sdk.openadsdk.core.widget.webview.SSWebView;
import com.bytedance.sdk.openadsdk.jsbridge.BridgeBuilder;
import com.bytedance.sdk.openadsdk.jsbridge.BridgeSession;
import com.bytedance.sdk.openadsdk.jsbridge.JsonAdapter;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Collection;

/** Builds the JS bridge on an ad page's SSWebView and registers the ad pages' handlers on it. */
public final class AdPageBridge {

    private AdPageBridge() {}

    /**
     * @param bridgeName the name the page's script calls the bridge by
     * @param allowedHosts the hosts (and their subdomains) whose pages may call the handlers
     */
    public static BridgeSession attach(SSWebView webView, String bridgeName, Collection<String> allowedHosts) {
        BridgeBuilder builder = BridgeSession.builder(webView)
                .setAdapter(new GsonAdapter())
                .setBridgeName(bridgeName)
                .setDebug(AdConfig.getInstance().isDebugMode());
        builder.allowedOrigins.addAll(allowedHosts);
        BridgeSession session = builder.build();

        AdManager manager = new AdManager(webView.getContext());
        JsRequestHandler.register(session, manager);
        JsFetchAdsHandler.register(session, manager);
        JsSaveImageHandler.register(session);
        JsTouchBlockHandler.register(session, webView);
        return session;
    }

    /** Parameters and results other than org.json objects go through Gson. */
    public static final class GsonAdapter implements JsonAdapter {
        private final Gson gson = new Gson();

        @Override
        public <T> T fromJson(String json, Type type) {
            return gson.fromJson(json, type);
        }

        @Override
        public <T> String toJson(T value) {
            return gson.toJson(value);
        }
    }
}
