package com.bytedance.sdk.openadsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebResourceResponse;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.c.p;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.core.model.AdMetadata;
import com.bytedance.sdk.openadsdk.core.model.MaterialBundle;
import com.bytedance.sdk.openadsdk.core.model.l;
import com.bytedance.sdk.openadsdk.core.settings.AdConfigManager;
import com.bytedance.sdk.openadsdk.core.webcache.WebResourceCache;
import com.bytedance.sdk.openadsdk.core.widget.webview.cache.OfflineResourceManager;
import com.bytedance.sdk.openadsdk.core.widget.webview.cache.ResourceCacheManager;
import com.bytedance.sdk.openadsdk.utils.HashUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every key is hidden (""), so a settings or ad JSON holds one value under "" that each field reads. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndWebCachesTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void startSdk() throws Exception {
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        TTAdSdk.init(context, new TTAdConfig.Builder().appId("5001").build());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void settingsFromTheServerAreAppliedSavedAndReadBackAtTheNextStart() throws Exception {
        AdConfigManager settings = SdkContext.getConfigManager();
        assertSame(settings, SdkContext.getSettings());
        JSONObject slot = new JSONObject().put("", "7");
        settings.updateFromJson(new JSONObject().put("", new JSONArray().put(slot)));
        assertEquals(7, settings.getSlotConfig("7").timeoutMs);
        // a second update replaces the items of the first
        settings.updateFromJson(new JSONObject().put("", new JSONArray().put(slot)));
        assertEquals(1, settings.getItems().size());

        AdConfigManager reloaded = new AdConfigManager();
        reloaded.loadLocalConfig();
        reloaded.loadLocalConfig();
        assertEquals(7, reloaded.getSlotConfig("7").timeoutMs);
        assertEquals(7, reloaded.getSlotConfig("7").retryCount);
        assertEquals(1, reloaded.getItems().size());
        // an unlisted slot keeps the defaults
        assertEquals(1, reloaded.getSlotConfig("8").retryCount);
        assertTrue(reloaded.isSlotAutoPlay("8"));
    }

    @Test
    public void anAdLoadTraceIsSentOnceTheSettingsArriveToTheReportUrlTheyGive() throws Exception {
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse());
        }
        JSONObject settingsJson = new JSONObject().put("", new JSONObject().put("", server.url("/log").toString()));
        SdkContext.getConfigManager().updateFromJson(settingsJson);

        p trace = new p(3, "feed_load", new l());
        trace.l();
        trace.b(settingsJson);

        // the trace's event carries its (hidden-keyed, so empty) stage object: {"":{}} as a string value
        boolean sent = false;
        RecordedRequest request;
        while (!sent && (request = server.takeRequest(10, TimeUnit.SECONDS)) != null) {
            assertEquals("POST /log HTTP/1.1", request.getRequestLine());
            sent = request.getBody().readUtf8().contains("{\\\"\\\":{}}");
        }
        assertTrue(sent);
    }

    @Test
    public void anAdGoesToJsonAndBackAndItsLandingPageBecomesAnOfflineEntry() throws Exception {
        l ad = new l();
        AdMetadata video = new AdMetadata();
        video.setVideoUrl("https://cdn.invalid/v.mp4");
        ad.a(video);

        AdInfo back = AdInfoParser.parse(ad.am());
        assertEquals("https://cdn.invalid/v.mp4", back.getRuleConfig().getVideoUrl());
        assertEquals("https://cdn.invalid/v.mp4", back.getLandingInfo().getSign());
        await(() -> OfflineResourceManager.getInstance().getResource("https://cdn.invalid/v.mp4") != null);
    }

    @Test
    public void aTemplateZipFromTheServerIsUnpackedForItsAd() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("tpl/index.html"));
            out.write("<html/>".getBytes(StandardCharsets.UTF_8));
        }
        server.enqueue(new MockResponse().setBody(new Buffer().write(zip.toByteArray())));
        l ad = new l();
        AdMetadata rule = new AdMetadata();
        rule.resourceUrl = server.url("/tpl.zip").toString();
        ad.a(rule);

        final AtomicReference<Boolean> result = new AtomicReference<>();
        WebResourceCache cache = WebResourceCache.getInstance();
        cache.initCache();
        cache.preload(ad, result::set);
        await(() -> result.get() != null);

        assertTrue(result.get());
        File page = new File(cache.cacheDir, "tpl/index.html");
        assertEquals("<html/>", new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
        assertEquals("/tpl.zip", server.takeRequest().getPath());
    }

    @Test
    public void aPublishedMaterialBundleIsDownloadedAndAnswersAWebViewRequest() throws Exception {
        byte[] script = "var x = 1;".getBytes(StandardCharsets.UTF_8);
        server.enqueue(new MockResponse().setBody(new Buffer().write(script)));
        String url = server.url("/m.js").toString();
        MaterialBundle bundle = new MaterialBundle();
        bundle.setBundleId("b");
        bundle.setBundleName("materials");
        bundle.setBundleVersion("9.0." + System.nanoTime());
        MaterialBundle.MaterialItem item = new MaterialBundle.MaterialItem();
        item.setItemId(url);
        item.setItemName(HashUtils.hash("var x = 1;")); // the item's "name" is its file's MD5
        bundle.getItems().add(item);
        SdkContext.getConfigSource().publish(bundle);

        final ResourceCacheManager manager = ResourceCacheManager.getInstance();
        await(() -> {
            manager.syncResources(true);
            return com.bytedance.sdk.openadsdk.core.widget.webview.cache.WebResourceCache
                    .loadCachedResponse(url, () -> "text/javascript") != null;
        });
        WebResourceResponse response = com.bytedance.sdk.openadsdk.core.widget.webview.cache.WebResourceCache
                .loadCachedResponse(url, () -> "text/javascript");
        assertEquals("text/javascript", response.getMimeType());
        byte[] body = new byte[script.length];
        assertEquals(script.length, response.getData().read(body));
        assertEquals("var x = 1;", new String(body, StandardCharsets.UTF_8));
        assertTrue(manager.isReady());

        // a newer version of the item that fails to download takes the old file with it: no longer ready
        server.enqueue(new MockResponse().setResponseCode(404));
        MaterialBundle.MaterialItem changed = new MaterialBundle.MaterialItem();
        changed.setItemId(url);
        changed.setItemName(HashUtils.hash("var x = 2;"));
        MaterialBundle update = new MaterialBundle();
        update.setBundleId("b");
        update.setBundleName("materials");
        update.setBundleVersion("9.0." + System.nanoTime());
        update.getItems().add(changed);
        SdkContext.getConfigSource().publish(update);
        manager.syncResources(true);
        assertFalse(manager.isReady());
    }
}
