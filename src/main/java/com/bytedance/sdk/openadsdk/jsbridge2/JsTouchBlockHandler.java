/*
 * Lets an ad web page turn touch blocking on or off for one WebView through a synchronous bridge
 * call. register binds a single handler, which holds the view weakly, to one call name. execute
 * reads a boolean flag from the page's parameters and applies it with setIsPreventTouchEvent while
 * the view is still alive. It then reports true or false under one result key.
 */
package com.bytedance.sdk.openadsdk.jsbridge2;

import com.bytedance.sdk.openadsdk.core.widget.webview.SSWebView;
import com.bytedance.sdk.openadsdk.jsbridge.BridgeSession;
import com.bytedance.sdk.openadsdk.jsbridge.CallContext;
import com.bytedance.sdk.openadsdk.jsbridge.SyncCall;
import com.rendavio.rodlopoa.StringDecoder;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告 WebView 防误触处理器。
 * <p>
 * H5 页面通过 JS Bridge 传入开关，
 * SDK 收到后调用 {@link SSWebView#setIsPreventTouchEvent(boolean)} 设置是否拦截触摸事件。
 *
 * @see com.bytedance.sdk.openadsdk.core.widget.webview.SSWebView#setIsPreventTouchEvent(boolean)
 */
public class JsTouchBlockHandler extends SyncCall<JSONObject, JSONObject> {

    /**
     * WebView 弱引用，避免 Activity 内存泄漏。
     */
    public WeakReference<SSWebView> webViewRef;

    /**
     * 构造防误触处理器。
     *
     * @param webView 目标 WebView
     */
    public JsTouchBlockHandler(SSWebView webView) {
        this.webViewRef = new WeakReference<>(webView);
    }

    /**
     * 注册防误触处理器到 BridgeSession。
     *
     * @param session 当前 Bridge 会话
     * @param webView 目标 WebView
     */
    public static void register(BridgeSession session, SSWebView webView) {
        JsTouchBlockHandler handler = new JsTouchBlockHandler(webView);
        session.registerSync(StringDecoder.decode(""), handler);
    }

    @Override
    public JSONObject execute(JSONObject params, CallContext context) throws JSONException {
        JSONObject result = new JSONObject();
        try {
            // 是否拦截 WebView 的触摸事件，默认不拦截
            boolean shouldBlock = params.optBoolean(
                    StringDecoder.decode(""), false);

            // When the view has been collected, the result is false and no state changes, so the
            // page can tell the flag was not applied.
            SSWebView targetView = webViewRef.get();
            if (targetView != null) {
                targetView.setIsPreventTouchEvent(shouldBlock);
                // true means only that the setter ran; how the view then handles touches is not
                // checked here.
                result.put(StringDecoder.decode(""), true);
            } else {
                result.put(StringDecoder.decode(""), false);
            }

        } catch (Throwable throwable) {
            StringDecoder.decode("");
            StringDecoder.decode("");
            // Any throwable, including one from a null params object at optBoolean, becomes a
            // false result; only a failure of this put itself escapes as JSONException.
            result.put(StringDecoder.decode(""), false);
        }
        return result;
    }
}
