package com.bytedance.sdk.openadsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;
import android.webkit.WebResourceResponse;

import com.bytedance.sdk.openadsdk.a.a_2;
import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.executor.PriorityRunnable;
import com.bytedance.sdk.openadsdk.multipro.storage.SpHelper;
import com.bytedance.sdk.openadsdk.preload.falconx.webview.WebResponseFactory;
import com.bytedance.sdk.openadsdk.proxy.HostProxySelector;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkUtilitiesTest {

    @Test
    public void eachSharedPoolRunsATask() throws Exception {
        ExecutorManager pools = ExecutorManager.getInstance();
        CountDownLatch done = new CountDownLatch(6);
        pools.executeWrappedOnIoPool(done::countDown, 5);
        pools.executeWrappedOnPriorityPool(done::countDown, 5);
        pools.executeWrappedOnCachedPool(done::countDown, 5);
        pools.getBoundedPool().execute(done::countDown);
        pools.executeOnIoPool(new PriorityRunnable(1) {
            @Override
            public void run() {
                done.countDown();
            }
        });
        pools.scheduleRunnable(done::countDown, 1);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void sdkInfoGettersReadTheStartSettingsAndTheDevice() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-9");
        TTAdSdk.init(context, new TTAdConfig.Builder().appId("5001").appName("Game").build());
        assertEquals("5001", a_2.a(context));
        assertEquals("Game", a_2.e());
        assertEquals("device-9", a_2.d());
        assertEquals(String.valueOf(System.getProperty("http.agent")), a_2.f());
    }

    @Test
    public void localHostPortBypassesTheSystemProxy() throws Exception {
        ProxySelector previous = ProxySelector.getDefault();
        try {
            HostProxySelector.install("127.0.0.1", 8123);
            assertEquals(Collections.singletonList(Proxy.NO_PROXY),
                    ProxySelector.getDefault().select(new URI("http://127.0.0.1:8123/a.mp4")));
            assertEquals(previous.select(new URI("http://127.0.0.1:9/")),
                    ProxySelector.getDefault().select(new URI("http://127.0.0.1:9/")));
        } finally {
            ProxySelector.setDefault(previous);
        }
    }

    @Test
    public void webResponseCarriesTheStreamAndHeaders() {
        InputStream body = new ByteArrayInputStream(new byte[] {1});
        Map<String, String> headers = Collections.singletonMap("Access-Control-Allow-Origin", "*");
        WebResourceResponse response = WebResponseFactory.buildResponse(body, headers);
        assertSame(body, response.getData());
        assertEquals(headers, response.getResponseHeaders());
        assertNull(WebResponseFactory.buildResponse(null, headers));
    }

    @Test
    public void preferencesAreCachedInMemoryAndRemovable() {
        Context context = RuntimeEnvironment.getApplication();
        SpHelper.put(context, "sp", "count", 3);
        assertEquals(3, SpHelper.getInt(context, "sp", "count", 0));
        assertEquals(3, SpHelper.getCached("sp", "count"));
        SpHelper.remove(context, "sp", "count");
        assertNull(SpHelper.getCached("sp", "count"));
        assertEquals(0, SpHelper.getInt(context, "sp", "count", 0));
    }
}
