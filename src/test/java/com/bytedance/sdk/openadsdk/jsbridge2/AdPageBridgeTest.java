package com.bytedance.sdk.openadsdk.jsbridge2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.bytedance.sdk.openadsdk.core.AdManager;
import com.bytedance.sdk.openadsdk.core.widget.webview.SSWebView;
import com.bytedance.sdk.openadsdk.jsbridge.BridgeBuilder;
import com.bytedance.sdk.openadsdk.jsbridge.BridgeMessage;
import com.bytedance.sdk.openadsdk.jsbridge.BridgeSession;
import com.bytedance.sdk.openadsdk.jsbridge.BridgeSettings;
import com.bytedance.sdk.openadsdk.jsbridge.CallStatus;
import com.bytedance.sdk.openadsdk.jsbridge.UrlRules;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The handler names and parameter keys are hidden strings, so "" at run time. */
@RunWith(RobolectricTestRunner.class)
public class AdPageBridgeTest {
    private final SSWebView webView = new SSWebView(RuntimeEnvironment.getApplication());
    private int touches;

    private static BridgeMessage call(String params) {
        return BridgeMessage.newBuilder().withBridgeName("").withCallId(params).withData("cb7").build();
    }

    private String answer() {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    private void touch() {
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touches++;
                return true;
            }
        });
        webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void pageCallOnAnAllowedHostIsAnsweredBackIntoThePage() {
        webView.loadUrl("http://127.0.0.1/page.html");
        BridgeSession session = AdPageBridge.attach(webView, "adBridge", Collections.singleton("127.0.0.1"));
        assertSame(session.bridge, shadowOf(webView).getJavascriptInterface("adBridge"));

        session.bridge.handleMessage(call("{\"\":true}"));

        assertEquals("adBridgecb7{\"\":true}", answer());
        touch();
        assertEquals(0, touches);
    }

    @Test
    public void callFromAHostOutsideTheRulesIsRefused() {
        webView.loadUrl("http://localhost/page.html");
        BridgeSession session = AdPageBridge.attach(webView, "adBridge", Collections.singleton("127.0.0.1"));

        session.bridge.handleMessage(call("{\"\":true}"));

        assertEquals("adBridgecb7-1", answer());
        touch();
        assertEquals(1, touches);
    }

    @Test
    public void fetchAdsIsAnsweredLaterWithTheStandInsNoFill() {
        webView.loadUrl("http://127.0.0.1/page.html");
        BridgeBuilder builder = BridgeSession.builder(webView)
                .setAdapter(new AdPageBridge.GsonAdapter()).setBridgeName("adBridge");
        builder.allowedOrigins.add("127.0.0.1");
        BridgeSession session = builder.build();
        JsFetchAdsHandler.register(session, new AdManager(RuntimeEnvironment.getApplication()));

        session.bridge.handleMessage(call("{}"));
        assertNull(answer());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("adBridgecb7{}", answer());
    }

    /** New URL rules replace the verdicts given under the old ones. */
    @Test
    public void updatedUrlRulesReplaceEarlierVerdicts() throws Exception {
        BridgeSettings.PermissionRule storage = new BridgeSettings.PermissionRule() {
            @Override public void load(String key, Callback callback) {}
            @Override public void save(String key, String value) {}
        };
        // a rule's pattern and level share the one hidden key; the host key is the authority's last two characters
        UrlRules rules = new UrlRules("k", 4, storage, null, hostRules("intercept"));
        String url = "http://example.com/intercept";
        assertEquals(CallStatus.INTERCEPT, rules.match(url, Collections.<String>emptySet()).policy);
        rules.update(hostRules("unchecked"));
        assertEquals(CallStatus.ALLOW, rules.match(url, Collections.<String>emptySet()).policy);
    }

    private static JSONObject hostRules(String rule) throws Exception {
        return new JSONObject().put("", new JSONObject().put("om", new JSONArray().put(new JSONObject().put("", rule))));
    }
}
