package com.bytedance.sdk.openadsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;

import app.log.RequestQueueFactory;

import com.bytedance.sdk.openadsdk.cache.DiskCache;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.settings.AdConfigCallback;
import com.bytedance.sdk.openadsdk.database.CacheEntry;
import com.bytedance.sdk.openadsdk.database.DatabaseManager;
import com.bytedance.sdk.openadsdk.image.cache.ImageCache;
import com.bytedance.sdk.openadsdk.image.cache.ImageLoader;
import com.bytedance.sdk.openadsdk.j.net.HttpFetcher;
import com.bytedance.sdk.openadsdk.j.net.NetResponse;
import com.bytedance.sdk.openadsdk.j.net.ResponseMeta;
import com.bytedance.sdk.openadsdk.net.http.Md5Utils;
import com.bytedance.sdk.openadsdk.proxy.HostProxySelector;
import com.bytedance.sdk.openadsdk.proxy.PreloadSettings;
import com.bytedance.sdk.openadsdk.proxy.ProxyServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaProxyTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fetcherReturnsStatusHeadersAndOpenBody() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setHeader("ETag", "v1").setBody("media"));
            server.start();
            NetResponse response = new HttpFetcher().execute(new ResponseMeta(server.url("/a.mp4").toString(),
                    Collections.singletonMap("X-Key", "k"), 3000, null));
            assertTrue(response.isSuccessful());
            assertEquals(200, response.getStatusCode());
            assertEquals("v1", response.getHeaderOrDefault("ETag", null));
            assertNull(response.getHeaderOrDefault("Missing", null));
            assertArrayEquals("media".getBytes(), new Buffer().readFrom(response.getBody()).readByteArray());
            assertEquals("k", server.takeRequest().getHeader("X-Key"));
        }
    }

    @Test
    public void localProxyAddressBypassesTheSystemProxyOnly() {
        ProxySelector system = ProxySelector.getDefault();
        final Proxy outside = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("proxy.invalid", 8080));
        try {
            ProxySelector.setDefault(new ProxySelector() {
                @Override public List<Proxy> select(URI uri) { return Collections.singletonList(outside); }
                @Override public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {}
            });
            HostProxySelector.install("127.0.0.1", 4321);
            ProxySelector selector = ProxySelector.getDefault();
            assertEquals(Collections.singletonList(Proxy.NO_PROXY), selector.select(URI.create("http://127.0.0.1:4321/m")));
            assertEquals(Collections.singletonList(outside), selector.select(URI.create("http://127.0.0.1:4322/m")));
            assertThrows(IllegalArgumentException.class, () -> selector.select(null));
        } finally {
            ProxySelector.setDefault(system);
        }
    }

    @Test
    public void cacheSetUpHandsCacheAndIndexToTheProxyAndEvictionClearsTheIndex() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DiskCache cache = new DiskCache(folder.newFolder("media"));
        DatabaseManager index = DatabaseManager.getInstance(context);
        // HttpUtils can't load (its charset name is a hidden string, Charset.forName("") throws), so
        // the set-up stops at the prefetcher after the cache, index and proxy are wired
        assertThrows(LinkageError.class, () -> PreloadSettings.init(cache, context));
        ProxyServer proxy = ProxyServer.getInstance();
        assertSame(cache, proxy.fileCache);
        assertSame(index, proxy.storage);
        // the server isn't accepting yet: the media URL itself is the answer
        assertEquals("http://127.0.0.1:1/v.mp4", proxy.getProxyUrl(false, false, "v", "http://127.0.0.1:1/v.mp4"));

        String key = Md5Utils.md5("http://127.0.0.1:1/v.mp4");
        index.put(new CacheEntry(key, "etag", 4, 0, ""));
        try (FileOutputStream out = new FileOutputStream(cache.getFile(key))) {
            out.write(new byte[4]);
        }
        cache.setMaxSize(1);
        for (int i = 0; i < 100 && index.getEntry(key, 0) != null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Thread.sleep(20);
        }
        assertNull(index.getEntry(key, 0));
    }

    @Test
    public void imageComesFromTheNetworkOnceThenFromMemory() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SdkContext.init(context);
        SdkContext.setSettings(new AdConfigCallback() {
            @Override public void loadLocalConfig() {}
            @Override public void updateFromJson(JSONObject json) {}
            @Override public int getCacheMode() { return 1; }
            @Override public int getTimeoutSeconds() { return 5; }
            @Override public int getSlotTimeout(String adType) { return 5; }
            @Override public String getReportUrl() { return null; }
            @Override public boolean isReportLimited() { return false; }
            @Override public int getMaxCacheCount() { return 0; }
        });
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody(new Buffer().write(png)));
            server.start();
            String url = server.url("/ad.png").toString();
            ImageLoader loader = new ImageLoader(RequestQueueFactory.newRequestQueue(context));

            assertArrayEquals(png, load(loader, url));
            assertEquals(2, ImageLoader.source);
            File onDisk = new File(ImageCache.getCacheDir(), Md5Utils.md5(url));
            assertArrayEquals(png, java.nio.file.Files.readAllBytes(onDisk.toPath()));

            assertTrue(onDisk.delete());
            assertArrayEquals(png, load(loader, url));
            assertEquals(1, ImageLoader.source);
            assertEquals(1, server.getRequestCount());
        }
    }

    private static byte[] load(ImageLoader loader, String url) throws InterruptedException {
        final AtomicReference<byte[]> result = new AtomicReference<>();
        loader.load(url, new ImageLoader.EmptyCallback() {
            @Override public void onSuccess(ImageLoader.ImageRequest request) { result.set(request.bytes); }
        }, 0, 0, ImageView.ScaleType.CENTER);
        for (int i = 0; i < 250 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.get();
    }
}
