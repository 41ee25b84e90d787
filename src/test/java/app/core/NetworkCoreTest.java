package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.location.Address;
import android.os.Looper;

import app.config.ConfigManager;
import app.config.HttpDnsManager;
import app.config.RequestListener;
import app.lib.net.core.config.DeviceInfoProvider;
import app.lib.net.core.config.Transformer;
import app.lib.net.core.request.JsonRequest;
import app.log.ExecutorDelivery;
import app.log.HttpRequestInfo;
import app.log.OkHttpStack;
import app.log.RequestQueue;
import app.log.Response2;
import app.net.Cache;
import app.security.hostname.CertHostnameVerifier;
import app.support.ProcessNames;

import com.mi.mobilead.HostDeviceInfo;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HeldCertificate;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkCoreTest {

    /** Collects what the queue delivers to a request and to the delivery's listener. */
    static class Recorder implements Response2.ResponseCallback<JSONObject>, RequestListener {
        final List<Response2<JSONObject>> responses = new ArrayList<>();
        final List<Response2<JSONObject>> errors = new ArrayList<>();
        final AtomicInteger successes = new AtomicInteger();
        final AtomicInteger failures = new AtomicInteger();

        @Override public void onResponse(Response2<JSONObject> response) { responses.add(response); }
        @Override public void onIntermediateResponse(Response2<JSONObject> response) { errors.add(response); }
        @Override public void onSuccess(HttpRequestInfo request, Response2 response) { successes.incrementAndGet(); }
        @Override public void onFailure(HttpRequestInfo request, Exception error) { failures.incrementAndGet(); }

        void awaitDeliveries(int count) throws InterruptedException {
            for (int i = 0; i < 500 && responses.size() + errors.size() < count; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(count, responses.size() + errors.size());
        }
    }

    @Test
    public void startInitialisesTheSdkAndAppliesTheRemoteConfig() throws Exception {
        assertTrue(Sdk.requireDeviceInfo() instanceof HostDeviceInfo);
        assertTrue(Sdk.getCallback() instanceof ConfigRefresher);
        ConfigManager policy = HttpDnsManager.getInstance().getPolicyProvider();
        assertNotNull(policy);

        // the config's names are hidden (""): every field reads the one key, here the host map, so the numbers stay 0
        JSONObject config = new JSONObject().put("", new JSONObject().put("api.example.test", "backup.example.test"));
        assertTrue(ConfigRefresher.getInstance(policy.context).applyResponse(new JSONObject().put("", config)));
        assertEquals("backup.example.test", HttpDnsManager.getInstance().getHostMap().get("api.example.test"));
        assertEquals(0, policy.getConfig().intervalSeconds);

        ConfigManager otherProcess = new ConfigManager(policy.context, false);
        otherProcess.loadConfig();
        assertEquals("backup.example.test", otherProcess.getConfig().extras.get("api.example.test"));
    }

    /** A config URL that cannot be built yet ends the refresh, so a later one can start. */
    @Test
    public void configUrlThatCannotBeBuiltEndsTheRefresh() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DeviceInfoProvider previous = Sdk.requireDeviceInfo();
        Sdk.setDeviceInfo(new HostDeviceInfo(context, "http://config.invalid") {
            @Override
            public Address getAddress(Context context) {
                throw new IllegalStateException("device info not ready");
            }
        });
        ConfigRefresher refresher = new ConfigRefresher(context, true);
        refresher.autoRefresh = false;
        refresher.running = true;
        refresher.requesting.set(true);
        try {
            refresher.fetchFrom(0);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(refresher.requesting.get());
            assertFalse(refresher.running);
        } finally {
            Sdk.setDeviceInfo(previous);
        }
    }

    @Test
    public void queueRewritesFetchesCachesAndReportsErrors() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        final String base = "http://127.0.0.1:" + server.getPort();
        Transformer previous = Sdk.getCallback();
        Sdk.setCallback(new Transformer() {
            @Override public String transform(String url) {
                return url.replace("http://config.invalid", base);
            }
        });
        RequestQueue queue = Sdk.getRequestQueue(context);
        Recorder recorder = new Recorder();
        ((ExecutorDelivery) queue.delivery).listener = recorder;
        try {
            server.enqueue(new MockResponse().setBody("{\"a\":1}"));
            HttpRequestInfo<JSONObject> first =
                    new JsonRequest(0, "http://config.invalid/cfg", new JSONObject(), recorder).build(queue);
            recorder.awaitDeliveries(1);
            assertEquals(base + "/cfg", first.getUrl());
            assertEquals("/cfg", server.takeRequest().getPath());
            assertEquals(1, recorder.responses.get(0).result.getInt("a"));
            assertEquals(1, recorder.successes.get());

            // the entry lies on disk under the SDK's cache directory; made fresh, it answers the next request
            assertTrue(new File(Sdk.getCachePath(context)).isDirectory());
            Cache.CacheEntry entry = queue.cache.get(first.getCacheKey());
            assertEquals("{\"a\":1}", new String(entry.data, "UTF-8"));
            entry.ttl = entry.softTtl = System.currentTimeMillis() + 60000;
            queue.cache.put(first.getCacheKey(), entry);
            new JsonRequest(0, "http://config.invalid/cfg", null, recorder).build(queue);
            recorder.awaitDeliveries(2);
            assertEquals(1, recorder.responses.get(1).result.getInt("a"));
            assertEquals(1, server.getRequestCount());

            server.enqueue(new MockResponse().setResponseCode(500).setBody("{}"));
            new JsonRequest(0, "http://config.invalid/broken", null, recorder).build(queue);
            recorder.awaitDeliveries(3);
            assertEquals(500, recorder.errors.get(0).error.cause.statusCode);
            assertEquals(1, recorder.failures.get());

            // a PUT with no body goes out with an empty one
            server.enqueue(new MockResponse().setBody("{}"));
            new JsonRequest(2, "http://config.invalid/put", null, recorder).build(queue);
            recorder.awaitDeliveries(4);
            server.takeRequest(5, TimeUnit.SECONDS); // the broken one
            assertEquals("PUT", server.takeRequest(5, TimeUnit.SECONDS).getMethod());
        } finally {
            queue.stop();
            Sdk.setCallback(previous);
            server.shutdown();
        }
    }

    @Test
    public void processNameComesFromTheActivityManager() {
        final Context app = RuntimeEnvironment.getApplication();
        // the service name the code asks for is hidden: this context answers any name with the ActivityManager
        Context context = new ContextWrapper(app) {
            @Override public Object getSystemService(String name) {
                return app.getSystemService(Context.ACTIVITY_SERVICE);
            }
        };
        try {
            assertEquals(app.getPackageName(), ProcessNames.getProcessName(context));
        } finally {
            ProcessNames.cachedName = null;
        }
    }

    @Test
    public void hostnameVerifierMatchesIpSubjectAltNamesAndGuardsTheClient() {
        HeldCertificate held = new HeldCertificate.Builder().addSubjectAlternativeName("127.0.0.1").build();
        assertTrue(CertHostnameVerifier.INSTANCE.matchesCertificate("127.0.0.1", held.certificate()));
        assertFalse(CertHostnameVerifier.INSTANCE.matchesCertificate("10.0.0.2", held.certificate()));
        assertSame(CertHostnameVerifier.INSTANCE, new OkHttpStack().client.hostnameVerifier());
    }
}
