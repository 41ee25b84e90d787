package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.download.callback.CacheBinderWrapper;
import app.download.callback.DatabaseStorage;
import app.download.callback.TaskKeyHasher;
import app.download.callback.TaskStore;
import app.download.error.ParcelableException;
import app.download.http.DataSource2;
import app.download.http.DownloadResult;
import app.download.listener.DownloadListener2;
import app.download.log.LogcatSink;
import app.download.log.Logger2;
import app.download.service.CacheBinderProvider;
import app.download.service.ConnectionFactory;
import app.download.service.DownloadManager2;
import app.download.settings.SettingsStore;
import app.download.util.DownloadUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.Protocol;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadEngineCoreTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;

    /** The engine is static: undo the previous test's start and start it again through this test's Application. */
    @Before
    public void startEngine() {
        DownloadManager2.configApplied = false;
        DownloadManager2.appContext = null;
        DownloadManager2.connectionFactory = null;
        DownloadManager2.storageProvider = null;
        DownloadManager2.uniqueIdResolver = null;
        DownloadManager2.receiverRegistered = false;
        SettingsStore.refresh();
        app = RuntimeEnvironment.getApplication();
        app.onCreate();
    }

    @Test
    public void appStartSetsUpTheEngine() {
        assertTrue(DownloadManager2.configApplied);
        assertEquals(app, DownloadManager2.getAppContext());
        assertTrue(DownloadManager2.getConnectionFactory() instanceof CacheBinderWrapper);
        assertTrue(DownloadManager2.getStorageProvider() instanceof DatabaseStorage);
        assertTrue(DownloadManager2.getUniqueIdResolver() instanceof TaskKeyHasher);
        assertTrue(Logger2.sink instanceof LogcatSink);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) DownloadManager2.getDefaultExecutor();
        assertEquals(DownloadManager2.baseThreadCount, pool.getCorePoolSize());
        assertEquals(Collections.singletonList(Protocol.HTTP_1_1), DownloadManager2.getHttpClient().protocols());
        assertEquals(30000, DownloadManager2.getHttpClient().readTimeoutMillis());
    }

    @Test
    public void recordAndChunksSavedToTheSqliteCacheAreReadBack() {
        DownloadTask task = new DownloadTask.Builder("http://127.0.0.1/app.apk").dirPath("/sdcard/dl").fileName("app.apk")
                .title("App").md5("abc").threads(Arrays.asList(new AdItem("Referer", "r"))).build();
        task.setTaskId(42);
        ConnectionFactory cache = DownloadManager2.getConnectionFactory();
        cache.putTask(task);
        DownloadBlock first = new DownloadBlock.Builder(42).setBlockIndex(0).setStartOffset(0).setEndOffset(99).setLength(100).build();
        DownloadBlock second = new DownloadBlock.Builder(42).setBlockIndex(1).setStartOffset(100).setEndOffset(199).setLength(100).build();
        cache.replaceSegments(42, Arrays.asList(first, second));
        cache.markTaskPaused(42, 150L);
        cache.updateSegmentBytes(42, 1, 150L);

        CacheBinderProvider reopened = new CacheBinderProvider(app, new TaskStore());
        DownloadTask read = reopened.getTask(42);
        assertEquals("http://127.0.0.1/app.apk", read.getUrl());
        assertEquals("/sdcard/dl", read.getSavePath());
        assertEquals("app.apk", read.getName());
        assertEquals(Arrays.asList(new AdItem("Referer", "r")), read.getThreads());
        assertEquals(-3, read.getStatus());
        assertEquals(150L, read.getCurrentBytes());
        List<DownloadBlock> blocks = reopened.getSegments(42);
        assertEquals(2, blocks.size());
        assertEquals(100L, blocks.get(1).getStartOffset());
        assertEquals(150L, blocks.get(1).getCurrentOffset());
    }

    @Test
    public void chunkProgressReachesTheChildOfItsHostChunk() {
        TaskStore store = new TaskStore();
        DownloadBlock host = new DownloadBlock.Builder(7).setBlockIndex(0).setLength(100).build();
        DownloadBlock child = new DownloadBlock.Builder(7).setBlockIndex(-1).setParent(host).build();
        host.setChildren(Collections.singletonList(child));
        store.addSegment(child);
        store.addSegment(host);
        store.updateSegmentProgress(7, -1, 0, 60L);
        assertEquals(60L, child.getCurrentOffset());
    }

    @Test
    public void taskIdComesFromTheResolverOfUrlAndFolder() {
        DownloadTask task = new DownloadTask.Builder("http://127.0.0.1/a.apk").dirPath("/sdcard/dl").build();
        assertEquals(DownloadManager2.resolveUniqueId("http://127.0.0.1/a.apk", "/sdcard/dl"), task.getTaskIdOrCreate());
        assertEquals(0, DownloadManager2.resolveUniqueId("", "/sdcard/dl"));
        assertEquals("00abff", DownloadUtils.bytesToHex(new byte[]{0x00, (byte) 0xab, (byte) 0xff}));
    }

    private DownloadTask finishedTask(File temp, File saveDir) {
        DownloadTask task = new DownloadTask.Builder("http://127.0.0.1/a.apk").dirPath(saveDir.getPath()).fileName("a.apk").build();
        task.setTaskId(9);
        // the temporary file's name is a hidden format (""), so the temporary folder names the file itself
        task.folder = temp.getPath();
        return task;
    }

    private static class Outcome implements DownloadListener2 {
        boolean success;
        ParcelableException error;

        @Override
        public void onSuccess() {
            success = true;
        }

        @Override
        public void onFailed(ParcelableException e) {
            error = e;
        }
    }

    @Test
    public void finishedDownloadIsMovedToItsTargetAndVerified() throws Exception {
        File temp = tmp.newFile("a.apk.part");
        Files.write(temp.toPath(), "payload".getBytes(StandardCharsets.UTF_8));
        File saveDir = tmp.newFolder("dl");
        Outcome outcome = new Outcome();
        DownloadUtils.executeDownloadWithCheck(finishedTask(temp, saveDir), outcome);
        assertTrue(outcome.success);
        assertNull(outcome.error);
        assertFalse(temp.exists());
        assertEquals("payload", new String(Files.readAllBytes(new File(saveDir, "a.apk").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void failedMoveIsReportedAsAFailure() throws Exception {
        File temp = tmp.newFile("a.apk.part");
        Files.write(temp.toPath(), "payload".getBytes(StandardCharsets.UTF_8));
        File notADir = tmp.newFile("dl");
        Outcome outcome = new Outcome();
        DownloadUtils.executeDownloadWithCheck(finishedTask(temp, notADir), outcome);
        assertFalse(outcome.success);
        assertNotNull(outcome.error);
        assertEquals(1053, outcome.error.getCode());

        Outcome missing = new Outcome();
        DownloadUtils.executeDownloadWithCheck(finishedTask(new File(temp.getParent(), "gone"), tmp.newFolder("dl2")), missing);
        assertFalse(missing.success);
    }

    @Test
    public void checksumMismatchAfterTheMoveEndsTheSave() throws Exception {
        File temp = tmp.newFile("a.apk.part");
        Files.write(temp.toPath(), "payload".getBytes(StandardCharsets.UTF_8));
        DownloadTask task = finishedTask(temp, tmp.newFolder("dl"));
        task.checksum = "00000000000000000000000000000000";
        DownloadManager2.getConnectionFactory().putTask(task);
        Outcome outcome = new Outcome();
        DownloadUtils.executeDownloadWithCheck(task, outcome);
        assertEquals(1034, outcome.error.getCode());
        assertFalse(DownloadManager2.getConnectionFactory().getTask(9).isSaving());
    }

    @Test
    public void listenersQueuedOnARunningTaskAreToldOnlyOfThatRun() {
        DownloadTask task = finishedTask(tmp.getRoot(), tmp.getRoot());
        DownloadUtils.runningTasks.put(9, true); // a run of task 9 is under way
        Outcome queued = new Outcome();
        DownloadUtils.executeDownload(task, null, queued);
        DownloadUtils.notifyTaskFinished(9, true, null);
        assertTrue(queued.success);
        DownloadUtils.notifyTaskFinished(9, false, new ParcelableException(1000, "a later run"));
        assertNull(queued.error);
    }

    private static String read(InputStream in) throws IOException {
        byte[] data = new byte[64];
        int n = in.read(data);
        return new String(data, 0, n, StandardCharsets.UTF_8);
    }

    @Test
    public void probeRequestTakesThePrimaryRouteThenTheBackup() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setHeader("Accept-Ranges", "bytes"));
        server.enqueue(new MockResponse().setHeader("Accept-Ranges", "bytes"));
        server.start();
        String url = server.url("/a.apk").toString();
        List<AdItem> headers = Collections.singletonList(new AdItem("Range", "bytes=0-"));

        DownloadResult primary = DownloadManager2.requestDownload(url, headers);
        assertEquals(200, primary.getResponseCode());
        assertEquals("bytes", primary.getResponseHeader("Accept-Ranges"));
        RecordedRequest sent = server.takeRequest();
        assertEquals("HEAD", sent.getMethod());
        assertEquals("bytes=0-", sent.getHeader("Range"));

        DownloadManager2.primaryConnector = (u, h) -> {
            throw new IOException("primary route down");
        };
        DownloadResult backup = DownloadManager2.requestDownload(url, headers);
        assertEquals(200, backup.getResponseCode());
        assertEquals("HEAD", server.takeRequest().getMethod());
        server.shutdown();

        try {
            DownloadManager2.requestDownload(url, headers);
            throw new AssertionError("no route can reach a stopped server");
        } catch (Exception e) {
            assertTrue(e instanceof IOException);
        }
    }

    @Test
    public void streamRequestTakesThePrimaryRouteThenTheBackup() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("hello"));
        server.enqueue(new MockResponse().setBody("again"));
        server.start();
        String url = server.url("/a.apk").toString();

        DataSource2 primary = DownloadManager2.sendRequest(true, 1, url, null);
        assertEquals("hello", read(primary.getInputStream()));
        primary.release();

        DownloadManager2.primaryDispatcher = (n, u, h) -> {
            throw new IOException("primary route down");
        };
        DataSource2 backup = DownloadManager2.sendRequest(true, 1, url, null);
        assertEquals("again", read(backup.getInputStream()));
        backup.release();
        assertEquals("GET", server.takeRequest().getMethod());
        server.shutdown();
    }
}
