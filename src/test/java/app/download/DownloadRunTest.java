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

import app.download.callback.RetryScheduler;
import app.download.error.HttpStatusException;
import app.download.error.ParcelableException;
import app.download.install.AdConfig;
import app.download.install.AppInstaller;
import app.download.model.DownloadInfo;
import app.download.service.ConnectionFactory;
import app.download.service.DownloadManager2;
import app.download.settings.SettingsStore;
import app.download.speed.DownloadTaskManager;
import app.download.speed.NotificationItem;
import app.download.task.DownloadListener;
import app.sdk.download.engine.install.DownloadDispatcher;

import com.ss.android.socialbase.downloader.downloader.DownloadService;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationService;

import java.io.File;
import java.time.Duration;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A download run from the engine's start call (the dispatcher's notifyTask) or from the ad download layer's
 * (DownloadDispatcher.download, through the engine's download Service) against a local server. Every run
 * ends at the file step: the temporary file's name is DownloadUtils.formatString(fileName), a hidden format
 * ("") that gives "", and the file writer refuses an empty name (1021).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadRunTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final MockWebServer server = new MockWebServer();
    private final List<String> events = new ArrayList<>();
    private Application app;

    @Before
    public void startEngine() throws Exception {
        DownloadManager2.configApplied = false;
        DownloadManager2.appContext = null;
        DownloadManager2.connectionFactory = null;
        DownloadManager2.storageProvider = null;
        DownloadManager2.fileSystemHelper = null;
        DownloadManager2.receiverRegistered = false;
        DownloadTaskManager.instance = null;
        SettingsStore.refresh();
        app = RuntimeEnvironment.getApplication();
        app.onCreate();
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
        DownloadManager2.uniqueIdResolver = null;
    }

    /** Records the listener's calls by the status each one stands for. */
    private class Recorder implements DownloadListener {
        ParcelableException error;

        public void onPending(DownloadTask t) { events.add("queued"); }
        public void onStarted(DownloadTask t) { events.add("started"); }
        public void onConnected(DownloadTask t) { events.add("connected"); }
        public void onProgress(DownloadTask t) { events.add("progress"); }
        public void onRetrying(DownloadTask t, ParcelableException e) { events.add("retry " + e.getCode()); }
        public void onRetryDelayed(DownloadTask t, ParcelableException e) { events.add("retry later"); }
        public void onFailed(DownloadTask t, ParcelableException e) { error = e; events.add("failed " + e.getCode()); }
        public void onPaused(DownloadTask t) { events.add("paused"); }
        public void onSucceeded(DownloadTask t) { events.add("finished"); }
        public void onCanceled(DownloadTask t) { events.add("cancelled"); }
        public void onIntercepted(DownloadTask t) { events.add("held back"); }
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

    /**
     * Hands the download to the ad download layer, whose engine Service is then started as the system would. The
     * task id is a digest of a hidden format (0 for every task): the engine is handed a resolver that gives 7.
     */
    private void adDownload(AdConfig config) {
        DownloadManager2.uniqueIdResolver = (url, folder) -> 7;
        assertEquals(7, DownloadDispatcher.getInstance().download(config.savePath(tmp.getRoot().getPath()).fileName("game.apk")));
        Robolectric.buildService(DownloadService.class, new Intent(app, DownloadService.class)).create().startCommand(0, 1);
    }

    @Test
    public void failedAdDownloadIsRetriedByTheSchedulerOnceItsDelayIsOver() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(new MockResponse().setBody("0123456789"));
        RetryScheduler.instance = null;
        // the scheduler looks the network up under a hidden (empty) service name: it is handed the manager
        RetryScheduler.getInstance().connectivityManager = app.getSystemService(ConnectivityManager.class);
        // the app's start set the target name the scheduler retries (Config.appId): the APK MIME type the ad
        // download layer gives its downloads
        adDownload(new AdConfig(app, server.url("/game.apk").toString()).mimeType(AppInstaller.APK_MIME));
        ConnectionFactory cache = DownloadManager2.getConnectionFactory();
        // the worker hands the failed task to the scheduler before it ends
        waitFor(() -> cache.getTask(7).getStatus() == -1 && !DownloadManager2.getStorageProvider().isTaskRunning(7));
        assertEquals(1004, cache.getTask(7).getLastError().getCode());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitFor(() -> cache.getTask(7).getLastError().getCode() == 1021);
        assertEquals(1021, cache.getTask(7).getLastError().getCode());
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void adDownloadsNotificationItemFollowsItsStatusAndPostsItsNotification() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        adDownload(new AdConfig(app, server.url("/game.apk").toString()).title("Game").showNotification(true));
        waitFor(() -> DownloadTaskManager.getInstance().getTask(7) != null && DownloadTaskManager.getInstance().getTask(7).getState() == -1);

        NotificationItem item = (NotificationItem) DownloadTaskManager.getInstance().getTask(7);
        assertEquals(-1, item.getState());
        assertEquals("Game", item.getName());
        assertEquals("Game", item.getNotification().extras.getString(Notification.EXTRA_TITLE));
        Intent sent;
        do {
            sent = shadowOf(app).getNextStartedService();
        } while (!DownloadNotificationService.class.getName().equals(sent.getComponent().getClassName()));
        assertEquals(7, sent.getIntExtra("", 0));
    }
}
