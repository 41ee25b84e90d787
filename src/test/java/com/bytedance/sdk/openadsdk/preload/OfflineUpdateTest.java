package com.bytedance.sdk.openadsdk.preload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;
import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.chain.ChainFactory;
import com.bytedance.sdk.openadsdk.preload.chain.ChainInvoker;
import com.bytedance.sdk.openadsdk.preload.chain.ChainStep;
import com.bytedance.sdk.openadsdk.preload.geckox.ChannelUpdater;
import com.bytedance.sdk.openadsdk.preload.geckox.b_2;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.Buffer2;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.impl.BufferFactory;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.stream.BufferOutputStream;
import com.bytedance.sdk.openadsdk.preload.geckox.d.a.a.a_2;
import com.bytedance.sdk.openadsdk.preload.geckox.d.a.a.c_2;
import com.bytedance.sdk.openadsdk.preload.geckox.d.e_2;
import com.bytedance.sdk.openadsdk.preload.geckox.exception.PatchException;
import com.bytedance.sdk.openadsdk.preload.geckox.listener.PackageListener;
import com.bytedance.sdk.openadsdk.preload.geckox.model.CheckRequestBodyModel;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.bytedance.sdk.openadsdk.preload.geckox.patch.task.FullPackageVerifyTask;
import com.bytedance.sdk.openadsdk.preload.geckox.server.UpdateServer;
import com.bytedance.sdk.openadsdk.preload.geckox.statistic.JsonUtils;
import com.bytedance.sdk.openadsdk.preload.geckox.statistic.StatisticReporter;
import com.bytedance.sdk.openadsdk.preload.geckox.statistic.model.PackageRecord;
import com.bytedance.sdk.openadsdk.preload.geckox.statistic.model.StatisticModel;
import com.bytedance.sdk.openadsdk.preload.geckox.update.UpdateChecker;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.BsPatch;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The update side of the offline packages, against the update server stand-in on 127.0.0.1.
 * The check URL is the config's access key (the hidden parts around it are "").
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineUpdateTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    private static File write(File file, byte[] bytes) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return file;
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static byte[] bzip2(byte[] bytes) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (BZip2CompressorOutputStream bz = new BZip2CompressorOutputStream(out)) {
            bz.write(bytes);
        }
        return out.toByteArray();
    }

    private static void offtout(ByteArrayOutputStream out, long value) {
        long magnitude = Math.abs(value);
        for (int i = 0; i < 8; i++) {
            int b = (int) (magnitude >>> (8 * i)) & 0xff;
            out.write(i == 7 && value < 0 ? b | 0x80 : b);
        }
    }

    /** A bsdiff 4 patch made of (diff length, extra length, seek) triples over the given blocks. */
    private static byte[] bsdiff(long[] control, byte[] diff, byte[] extra, long newSize) throws IOException {
        ByteArrayOutputStream triples = new ByteArrayOutputStream();
        for (long value : control) {
            offtout(triples, value);
        }
        byte[] ctrlBlock = bzip2(triples.toByteArray());
        byte[] diffBlock = bzip2(diff);
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        patch.write("BSDIFF40".getBytes(StandardCharsets.US_ASCII));
        offtout(patch, ctrlBlock.length);
        offtout(patch, diffBlock.length);
        offtout(patch, newSize);
        patch.write(ctrlBlock);
        patch.write(diffBlock);
        patch.write(bzip2(extra));
        return patch.toByteArray();
    }

    private b_2 config(String checkUrl, File cacheDir, List<JSONObject> events) {
        return new b_2.a_2(app).b(new String[]{"ak"}).a(new String[]{"ak"}).a(1L).b("app-key").c(checkUrl)
                .a(cacheDir).a((tag, json) -> events.add(json)).a();
    }

    @Test
    public void anUpdateStopsAtItsHiddenRouteNamesWhileItsScanAndCheckAskTheServerWithTheLocalVersions() throws Exception {
        File packages = folder.newFolder("server");
        write(new File(packages, "ak/ch/2.zip"), "zip v2".getBytes(StandardCharsets.UTF_8));
        write(new File(packages, "ak/ch/1-2.patch"), "patch 1 to 2".getBytes(StandardCharsets.UTF_8));
        write(new File(packages, "ak/other/5.zip"), "other".getBytes(StandardCharsets.UTF_8));
        File cache = folder.newFolder("cache");
        new File(cache, "ak/ch/1").mkdirs();
        UpdateServer server = new UpdateServer(packages);
        String checkUrl = server.start();
        try {
            List<JSONObject> events = Collections.synchronizedList(new ArrayList<>());
            b_2 config = config(checkUrl, cache, events);
            ChannelUpdater updater = ChannelUpdater.create(config);
            CountDownLatch done = new CountDownLatch(1);
            List<String> failed = Collections.synchronizedList(new ArrayList<>());
            Map<String, List<CheckRequestBodyModel.TargetChannel>> targets =
                    Collections.singletonMap("ak", Collections.singletonList(new CheckRequestBodyModel.TargetChannel("ch")));
            PackageListener listener = new PackageListener() {
                @Override public void onComplete() {
                    done.countDown();
                }
                @Override public void onSuccess(String channel) { }
                @Override public void onFailure(String channel, Exception e) {
                    failed.add(channel);
                }
                @Override public void onPackageCleaned(String channel) { }
            };

            updater.startUpdate("group", null, targets, listener);
            assertTrue(done.await(20, TimeUnit.SECONDS));

            // The patch and full routes are both named by hidden strings (""), so the fetcher's route table
            // refuses the second one: the run stops before its local scan, asks the server nothing and fails no package.
            assertTrue(server.checks().isEmpty());
            assertTrue(failed.isEmpty());
            assertTrue(new File(cache, "ak/ch/1").isDirectory());
            // Then the run's channels are reported (kept, as no resource listener takes them).
            for (int i = 0; i < 100 && updater.pendingMessages.isEmpty(); i++) {
                Thread.sleep(20);
            }
            assertEquals("{\"channels\":[\"ak\"]}", updater.pendingMessages.peek());

            // The run's scan and check, chained as the fetcher chains them, ask with the local versions; only the
            // target channel is offered.
            Object offered = ChainFactory.create(Arrays.asList(
                    ChainStep.ChainStepBuilder.builder().setStepClass(e_2.class).setArgs(cache, config.e()).build(),
                    ChainStep.ChainStepBuilder.builder().setStepClass(UpdateChecker.class).setArgs(config, null, targets, listener, "group").build()),
                    null).proceed("group");
            JsonObject check = JsonParser.parseString(server.checks().get(0)).getAsJsonObject();
            assertEquals(1, check.getAsJsonObject("local").getAsJsonObject("ak").getAsJsonObject("ch").get("localVersion").getAsLong());
            assertEquals("group", check.getAsJsonObject("deployments").getAsJsonObject("ak").get("groupName").getAsString());
            assertEquals("app-key", check.getAsJsonObject("common").get("appKey").getAsString());
            assertEquals("ch", ((UpdatePackage) ((List<?>) offered).get(0)).getChannel());
            assertEquals(1, ((List<?>) offered).size());
            assertEquals(1, events.size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFullPackageIsCheckedAndMovedIntoItsVersionFolderUnlessItsMd5DiffersFromTheServers() throws Exception {
        byte[] zip = "zip v3".getBytes(StandardCharsets.UTF_8);
        File downloaded = write(new File(folder.getRoot(), "ak/ch/3-pending/res/pkg.zip"), zip);
        UpdatePackage upi = new UpdatePackage();
        upi.channel = "ch";
        upi.version = 3;
        upi.fullPackage = new UpdatePackage.Package();
        upi.fullPackage.md5 = md5("something else".getBytes(StandardCharsets.UTF_8));
        List<ChainStep> steps = new ArrayList<>();
        steps.add(ChainStep.ChainStepBuilder.builder().setStepClass(a_2.class).build());
        steps.add(ChainStep.ChainStepBuilder.builder().setStepClass(c_2.class).build());

        UpdateServer server = new UpdateServer(folder.newFolder("server"));
        write(new File(folder.getRoot(), "server/ak/ch/3.zip"), zip);
        String checkUrl = server.start();
        Buffer2 buffer = BufferFactory.create(app, downloaded, zip.length);
        try {
            // The download node can't name its file (its separator is hidden), so its transport is called as it calls it.
            new com.bytedance.sdk.openadsdk.preload.geckox.i.a_2().download(
                    checkUrl.replace("/check", "/files/ak/ch/3.zip"), zip.length, new BufferOutputStream(buffer));
        } finally {
            server.stop();
        }
        Exception rejected = assertThrows(ChainInvoker.ChainException.class, () -> ChainFactory.create(steps, null).proceed(new Pair<>(buffer, upi)));
        assertTrue(rejected.getCause() instanceof PatchException);
        assertFalse(new File(folder.getRoot(), "ak/ch/3").exists());
        // The patch route's check of the merged package names the full package (this one has no patch).
        List<ChainStep> merged = Collections.singletonList(ChainStep.ChainStepBuilder.builder().setStepClass(FullPackageVerifyTask.class).build());
        rejected = assertThrows(ChainInvoker.ChainException.class, () -> ChainFactory.create(merged, null).proceed(new Pair<>(buffer, upi)));
        assertEquals(RuntimeException.class, rejected.getCause().getClass());

        upi.fullPackage.md5 = md5(zip);
        Object result = ChainFactory.create(steps, null).proceed(new Pair<>(buffer, upi));
        buffer.close();
        assertEquals(new Pair<>("ch", 3L), result);
        assertArrayEquals(zip, Files.readAllBytes(new File(folder.getRoot(), "ak/ch/3/res/pkg.zip").toPath()));
    }

    @Test
    public void aBsdiffPatchRebuildsTheNewPackageFromTheInstalledOne() throws Exception {
        File old = write(new File(folder.getRoot(), "old.zip"), "hello world".getBytes(StandardCharsets.UTF_8));
        // "hello " is kept (diff of zeros), "there!" is new, "world" is skipped.
        byte[] diff = new byte[6];
        diff[0] = 'H' - 'h';
        File patch = write(new File(folder.getRoot(), "p.bin"),
                bsdiff(new long[]{6, 6, 5}, diff, "there!".getBytes(StandardCharsets.UTF_8), 12));
        File out = new File(folder.getRoot(), "new");

        BsPatch.apply(old, patch, out, "pkg.zip");
        assertEquals("Hello there!", new String(Files.readAllBytes(new File(out, "pkg.zip").toPath()), StandardCharsets.UTF_8));

        File cut = write(new File(folder.getRoot(), "cut.bin"), java.util.Arrays.copyOf(Files.readAllBytes(patch.toPath()), 40));
        assertThrows(IOException.class, () -> BsPatch.apply(old, cut, out, "bad.zip"));
        assertThrows(IOException.class, () -> BsPatch.apply(old, old, out, "bad.zip"));
    }

    @Test
    public void updateStatisticsGoToTheListenerAndThePostCarriesTheDeviceId() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        UpdateServer server = new UpdateServer(folder.newFolder("server"));
        String url = server.start();
        try {
            List<JSONObject> events = Collections.synchronizedList(new ArrayList<>());
            b_2 config = config(url, folder.newFolder("cache"), events);
            UpdatePackage upi = new UpdatePackage();
            upi.channel = "ch";
            upi.accessKey = "ak";
            upi.patch = new UpdatePackage.Package();
            JsonUtils run = new JsonUtils();
            PackageRecord record = run.getRecord(upi);
            record.patchDownloadUrl = "http://127.0.0.1/p";
            record.patchDownloadSuccess = true;
            record.patchCheckSuccess = true;
            record.patchMergeSuccess = true;
            record.patchActivateSuccess = true;

            StatisticReporter.reportStatistic(config, run);
            for (int i = 0; i < 100 && server.statistics().isEmpty(); i++) {
                Thread.sleep(50);
            }

            assertEquals(2, events.size());
            JsonObject posted = JsonParser.parseString(server.statistics().get(0)).getAsJsonObject();
            assertEquals("device-1", posted.getAsJsonObject("common").get("deviceId").getAsString());
            assertEquals(100, posted.getAsJsonArray("packages").get(0).getAsJsonObject().get("statsType").getAsInt());
            assertEquals(102, posted.getAsJsonArray("packages").get(1).getAsJsonObject().get("statsType").getAsInt());

            // a patch that came and checked but did not merge is told as a failed patch of its access key
            record.patchMergeSuccess = false;
            StatisticModel.PackageStatisticModel failed = StatisticReporter.buildStatisticModel(config, run).packages.get(1);
            assertEquals(101, failed.statsType);
            assertEquals("ak", failed.accessKey);
        } finally {
            server.stop();
        }
    }
}
