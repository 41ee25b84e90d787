package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.download.error.HttpStatusException;
import app.download.error.ParcelableException;
import app.download.model.DownloadInfo;
import app.download.service.DownloadManager2;
import app.download.settings.SettingsStore;
import app.download.task.DownloadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A download run from the engine's start call (the dispatcher's notifyTask) against a local server. Every run
 * ends at the file step: the temporary file's name is DownloadUtils.formatString(fileName), a hidden format
 * ("") that gives "", and the file writer refuses an empty name (1021).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadRunTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final MockWebServer server = new MockWebServer();
    private final List<String> events = new ArrayList<>();

    @Before
    public void startEngine() throws Exception {
        DownloadManager2.configApplied = false;
        DownloadManager2.appContext = null;
        DownloadManager2.connectionFactory = null;
        DownloadManager2.storageProvider = null;
        DownloadManager2.receiverRegistered = false;
        SettingsStore.refresh();
        Application app = RuntimeEnvironment.getApplication();
        app.onCreate();
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Records the listener's calls by the status each one stands for. */
    private class Recorder implements DownloadListener {
        ParcelableException error;

        public void onPending(DownloadTask t) { events.add("queued"); }
        public void onConnected(DownloadTask t) { events.add("started"); }
        public void onCompleted(DownloadTask t) { events.add("connected"); }
        public void onProgress(DownloadTask t) { events.add("progress"); }
        public void onConnectedFailed(DownloadTask t, ParcelableException e) { events.add("retry " + e.getCode()); }
        public void onProgressFailed(DownloadTask t, ParcelableException e) { events.add("retry later"); }
        public void onPendingFailed(DownloadTask t, ParcelableException e) { error = e; events.add("failed " + e.getCode()); }
        public void onStarted(DownloadTask t) { events.add("paused"); }
        public void onPaused(DownloadTask t) { events.add("finished"); }
        public void onCanceled(DownloadTask t) { events.add("cancelled"); }
        public void onRetry(DownloadTask t) { events.add("held back"); }
    }

    /** Starts the download through the engine's dispatcher and runs the main looper until its listener hears the end. */
    private Recorder download(DownloadTask task) throws InterruptedException {
        Recorder recorder = new Recorder();
        DownloadInfo request = new DownloadInfo(task);
        request.listener = recorder;
        DownloadManager2.getStorageProvider().notifyTask(request);
        for (int i = 0; i < 1000 && recorder.error == null && !events.contains("finished"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return recorder;
    }

    private DownloadTask.Builder task(File dir) {
        return new DownloadTask.Builder(server.url("/game.apk").toString()).dirPath(dir.getPath()).fileName("game.apk");
    }

    @Test
    public void downloadConnectsThenStopsAtTheHiddenTemporaryFileName() throws Exception {
        server.enqueue(new MockResponse().setBody("0123456789"));
        File dir = new File(tmp.getRoot(), "dl");
        DownloadTask task = task(dir).build();

        Recorder recorder = download(task);

        assertEquals("GET", server.takeRequest().getMethod());
        assertEquals("[queued, started, connected, failed 1021]", events.toString());
        assertEquals(1021, recorder.error.getCode());
        // the answer's status is kept on the record; the folder was made, no file was written
        assertEquals(200, task.getRetryCount());
        assertTrue(dir.isDirectory());
        assertEquals(0, dir.list().length);
        DownloadTask stored = DownloadManager2.getConnectionFactory().getTask(task.getTaskIdOrCreate());
        assertEquals(-1, stored.getStatus());
        assertEquals(1021, stored.getLastError().getCode());
        assertFalse(DownloadManager2.getStorageProvider().isTaskRunning(task.getTaskIdOrCreate()));
    }

    @Test
    public void missingFileEndsFailedWithItsHttpStatus() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        DownloadTask task = task(tmp.getRoot()).build();

        Recorder recorder = download(task);

        assertEquals("[queued, started, failed 1004]", events.toString());
        assertEquals(404, ((HttpStatusException) recorder.error).getHttpStatusCode());
        assertEquals(-1, DownloadManager2.getConnectionFactory().getTask(task.getTaskIdOrCreate()).getStatus());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void serverFailureIsRetriedWhileTheTaskHasRetriesLeft() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(new MockResponse().setBody("0123456789"));
        DownloadTask task = task(tmp.getRoot()).baseSize(1).build();

        download(task);

        assertEquals("[queued, started, retry 1004, connected, failed 1021]", events.toString());
        assertEquals(2, server.getRequestCount());
    }
}
