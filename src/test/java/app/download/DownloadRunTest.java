package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import app.config2.Config;
import app.download.callback.RetryScheduler;
import app.download.error.HttpStatusException;
import app.download.error.ParcelableException;
import app.download.model.DownloadInfo;
import app.download.service.DownloadManager2;
import app.download.settings.SettingsStore;
import app.download.speed.DownloadTaskManager;
import app.download.task.DownloadListener;
import app.download.task.SpeedRecordingListener;

import com.ss.android.socialbase.downloader.notification.DownloadNotificationService;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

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

    /** Starts the download through the engine's dispatcher. */
    private void start(DownloadTask task, DownloadListener listener) {
        DownloadInfo request = new DownloadInfo(task);
        request.listener = listener;
        DownloadManager2.getStorageProvider().notifyTask(request);
    }

    /** Runs the main looper (where listeners are told) until the condition holds. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Recorder download(DownloadTask task) throws Exception {
        Recorder recorder = new Recorder();
        start(task, recorder);
        waitFor(() -> recorder.error != null && !DownloadManager2.getStorageProvider().isTaskRunning(7));
        return recorder;
    }

    private DownloadTask.Builder task(File dir) {
        return new DownloadTask.Builder(server.url("/game.apk").toString()).dirPath(dir.getPath()).fileName("game.apk");
    }

    /** The task id is a digest of a hidden format of url and folder, so 0 for every task: the caller gives one. */
    private static DownloadTask withId(DownloadTask task) {
        task.setTaskId(7);
        return task;
    }

    @Test
    public void downloadConnectsThenStopsAtTheHiddenTemporaryFileName() throws Exception {
        server.enqueue(new MockResponse().setBody("0123456789"));
        File dir = new File(tmp.getRoot(), "dl");
        DownloadTask task = withId(task(dir).build());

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
        DownloadTask task = withId(task(tmp.getRoot()).build());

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
        DownloadTask task = withId(task(tmp.getRoot()).baseSize(1).build());

        download(task);

        assertEquals("[queued, started, retry 1004, connected, failed 1021]", events.toString());
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void failedDownloadIsRetriedByTheSchedulerOnceItsDelayIsOver() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(new MockResponse().setBody("0123456789"));
        // the scheduler retries the host app's own tasks: its id is matched against the task's target name
        Config.appId = "com.mi.mobilead";
        try {
            RetryScheduler.instance = null;
            // the scheduler looks the network up under a hidden (empty) service name: it is handed the manager
            RetryScheduler.getInstance().connectivityManager =
                    RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
            Recorder recorder = new Recorder();
            start(withId(task(tmp.getRoot()).targetName(Config.appId).build()), recorder);
            // the worker hands the failed task to the scheduler before it ends
            waitFor(() -> events.contains("failed 1004") && !DownloadManager2.getStorageProvider().isTaskRunning(7));
            assertEquals("[queued, started, failed 1004]", events.toString());

            events.clear();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            waitFor(() -> events.contains("failed 1021"));
            assertEquals("[queued, started, connected, failed 1021]", events.toString());
            assertEquals(2, server.getRequestCount());
        } finally {
            Config.appId = "";
        }
    }

    /** A notification item of the download that records the states it is told. */
    static class Item extends app.download.speed.DownloadTask {
        final List<Integer> states = new ArrayList<>();

        Item() {
            super(0, null);
        }

        @Override
        public void notifyStateChanged(ParcelableException e, boolean speedStats) {
            states.add(state);
        }
    }

    @Test
    public void notificationItemFollowsTheDownloadAndKeepsItsNotification() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        DownloadTask task = withId(task(tmp.getRoot()).title("Game").online(true).build());
        Item item = new Item();
        start(task, new SpeedRecordingListener() {
            @Override
            public app.download.speed.DownloadTask createRecorder() {
                return item;
            }
        });
        waitFor(() -> item.states.contains(-1));

        assertEquals(Arrays.asList(1, 2, -1), item.states);
        assertEquals(item, DownloadTaskManager.getInstance().getTask(task.getTaskIdOrCreate()));
        assertEquals("Game", item.getName());

        Application app = RuntimeEnvironment.getApplication();
        Notification notification = new Notification.Builder(app, "downloads").build();
        item.postNotification(notification);
        assertEquals(notification, item.getNotification());
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(DownloadNotificationService.class.getName(), sent.getComponent().getClassName());
        assertEquals(7, sent.getIntExtra("", 0));
    }
}
