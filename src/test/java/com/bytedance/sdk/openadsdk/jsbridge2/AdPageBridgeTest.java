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

import java.util.Collections;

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
}
