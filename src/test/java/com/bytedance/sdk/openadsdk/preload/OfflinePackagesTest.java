package com.bytedance.sdk.openadsdk.preload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.accounts.NetworkErrorException;
import android.app.Application;
import android.webkit.WebResourceResponse;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.core.model.l;
import com.bytedance.sdk.openadsdk.preload.falconx.loader.ResourceLoader;
import com.bytedance.sdk.openadsdk.preload.falconx.webview.WebResponseFactory;
import com.bytedance.sdk.openadsdk.preload.geckox.b_2;
import com.bytedance.sdk.openadsdk.preload.geckox.c_2;
import com.bytedance.sdk.openadsdk.preload.geckox.cache.backend.ArchiveCache;
import com.bytedance.sdk.openadsdk.preload.geckox.clean.PackageStatsReporter;
import com.bytedance.sdk.openadsdk.preload.geckox.json.LoggerFactory;
import com.bytedance.sdk.openadsdk.preload.geckox.listener.PackageListener;
import com.bytedance.sdk.openadsdk.preload.geckox.lock.FileLockRegistry;
import com.bytedance.sdk.openadsdk.preload.geckox.model.ComponentModel;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.TaskExecutor;
import com.bytedance.sdk.openadsdk.utils.HashUtils;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The hidden names are "" at run time, so a package's channel part and its version folder's
 * file names collapse: the loader reads {@code <dir>/<accessKey>/<path>} once a numbered
 * version folder stands beside it.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflinePackagesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    private static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private static void drain() throws Exception {
        TaskExecutor.getInstance().submit(() -> { }).get();
    }

    private static ComponentModel.ComponentVersion strategy(String channel, int type, Long... versions) {
        ComponentModel.ComponentVersion version = new ComponentModel.ComponentVersion();
        version.name = channel;
        version.updateType = type;
        version.versionIds = Arrays.asList(versions);
        return version;
    }

    @Test
    public void aPackageFileIsAnsweredAsAWebResponse() throws IOException {
        File dir = folder.newFolder("packages");
        new File(dir, "ak/1").mkdirs();
        new File(dir, "ak/3").mkdirs();
        write(new File(dir, "ak/index.html"), "<html>offline</html>");

        ResourceLoader loader = new ResourceLoader(app, "ak", dir);
        assertTrue(loader.hasResource("/index.html"));
        assertFalse(loader.hasResource("/missing.js"));
        WebResourceResponse response = WebResponseFactory.buildResponse(loader.openResource("/index.html"),
                Collections.singletonMap("Content-Type", "text/html"));

        assertEquals("<html>offline</html>", read(response.getData()));
        assertEquals("text/html", response.getResponseHeaders().get("Content-Type"));
    }

    @Test
    public void theSdksGlueAnswersARequestFromThePackageItsMetadataNames() throws Exception {
        TTAdSdk.init(app, new TTAdConfig.Builder().build());
        c_2 glue = c_2.a();
        // Its own loader's access key is a hidden name (""), which the loader refuses.
        assertNull(glue.b());
        File dir = folder.newFolder("glue");
        new File(dir, "ak/1").mkdirs();
        // The metadata's file and header entries are both under the hidden key, so the file is named by the headers.
        JSONObject headers = new JSONObject().put("Access-Control-Allow-Origin", "*");
        write(new File(dir, "ak/page/" + headers), "<html>offline</html>");
        String address = "https://ad.example/page";
        glue.c = new AbstractMap.SimpleEntry<>("/page",
                new JSONObject().put(HashUtils.hash(address), new JSONObject().put("", headers)));
        ResourceLoader loader = new ResourceLoader(app, "ak", dir);

        WebResourceResponse response = glue.a(loader, "/page", address);
        assertEquals("<html>offline</html>", read(response.getData()));
        assertEquals("*", response.getResponseHeaders().get("Access-Control-Allow-Origin"));
        assertNull(glue.a(loader, "/page", "https://ad.example/other"));
        glue.a(loader);
        assertThrows(RuntimeException.class, () -> loader.hasResource("/page"));
    }

    @Test
    public void theSdksGlueStartsAnUpdateOnlyWithTheAppId() {
        Map<String, l> ads = Collections.singletonMap("7001", new l());
        TTAdSdk.init(app, new TTAdConfig.Builder().build());
        c_2.a().a(ads);
        // With the app id the update's settings are built; their first number is a hidden literal ("").
        TTAdSdk.init(app, new TTAdConfig.Builder().appId("5001").build());
        assertThrows(NumberFormatException.class, () -> c_2.a().a(ads));
    }

    @Test
    public void aVersionKeptAsAnArchiveIsReadFromIt() throws IOException {
        File zip = folder.newFile("3.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("css/a.css"));
            out.write("body{}".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        ArchiveCache archive = new ArchiveCache(zip);

        assertEquals("body{}", read(archive.getInputStream("css/../css/a.css")));
        assertFalse(archive.exists("css/b.css"));
        assertThrows(FileNotFoundException.class, () -> archive.getInputStream("css/b.css"));
    }

    @Test
    public void oldVersionsArePrunedWhileALockedOneStays() throws Exception {
        File channel = folder.newFolder("ak", "ch");
        File old = new File(channel, "1");
        File inUse = new File(channel, "2");
        String oldLock = write(new File(old, "lock"), "").getPath();
        String inUseLock = write(new File(inUse, "lock"), "").getPath();

        FileLockRegistry.acquire(inUseLock);
        FileLockRegistry.removeDirectory(inUseLock);
        FileLockRegistry.removeDirectory(oldLock);
        drain();
        assertFalse(old.exists());
        assertTrue(inUse.exists());

        FileLockRegistry.release(inUseLock);
        FileLockRegistry.removeDirectory(inUseLock);
        drain();
        assertFalse(inUse.exists());
        assertThrows(RuntimeException.class, () -> FileLockRegistry.release(inUseLock));
    }

    @Test
    public void theServersStrategiesPruneLocalVersions() throws Exception {
        File dir = folder.newFolder("cache");
        for (String version : new String[]{"ak/ch/1", "ak/ch/2", "ak/ch/3", "ak/other/5", "ak/gone/7"}) {
            new File(dir, version).mkdirs();
        }
        ComponentModel.ComponentPackage component = new ComponentModel.ComponentPackage();
        // An empty version list for "other" skips it without dropping the rest of the batch.
        component.versions = Arrays.asList(strategy("other", 2), strategy("ch", 2, 3L), strategy("gone", 3));
        List<String> cleaned = Collections.synchronizedList(new ArrayList<>());
        PackageListener listener = new PackageListener() {
            @Override public void onComplete() { }
            @Override public void onSuccess(String channel) { }
            @Override public void onFailure(String channel, Exception e) { }
            @Override public void onPackageCleaned(String channel) {
                cleaned.add(channel);
            }
        };

        PackageStatsReporter.processPackagesAsync(app, Collections.singletonMap("ak", component), dir, listener);
        drain();

        assertArrayEquals(new String[]{"3"}, new File(dir, "ak/ch").list());
        assertTrue(new File(dir, "ak/other/5").isDirectory());
        assertFalse(new File(dir, "ak/gone").exists());
        Collections.sort(cleaned);
        assertEquals(Arrays.asList("ch", "ch", "gone"), cleaned);
    }

    @Test
    public void cleanUpStatisticsArePostedToTheServer() throws Exception {
        assertThrows(IllegalArgumentException.class, () -> new b_2.a_2(app).b(new String[]{"ch"}).a(1L).c("key").a());
        try (MockWebServer server = new MockWebServer()) {
            server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
            String url = server.url("/stats").toString();
            // The statistics URL is built around the access key.
            b_2 config = new b_2.a_2(app).b(new String[]{"ch"}).a(1L).b("app-key").c(url).a();

            // Nothing is stored (the statistics table's name is hidden), so nothing is sent.
            PackageStatsReporter.uploadStatistics(config);
            assertEquals(0, server.getRequestCount());

            server.enqueue(new MockResponse().setBody("{\"\":0}"));
            server.enqueue(new MockResponse().setBody("{\"\":1}"));
            server.enqueue(new MockResponse().setResponseCode(500));
            PackageStatsReporter.postStatistics(config, url, "{\"packages\":[]}");
            assertEquals("{\"packages\":[]}", server.takeRequest().getBody().readUtf8());
            assertThrows(RuntimeException.class, () -> PackageStatsReporter.postStatistics(config, url, "{}"));
            assertThrows(NetworkErrorException.class, () -> PackageStatsReporter.postStatistics(config, url, "{}"));
        }
    }

    @Test
    public void serverBooleansAreReadFromNumbersToo() {
        Boolean[] values = LoggerFactory.getInstance().getGson().fromJson("[1, 0, true, null]", Boolean[].class);
        assertArrayEquals(new Boolean[]{true, false, true, null}, values);
        assertThrows(JsonSyntaxException.class, () -> LoggerFactory.getInstance().getGson().fromJson("[\"yes\"]", Boolean[].class));
    }
}
