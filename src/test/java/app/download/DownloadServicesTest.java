package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;

import app.cache.entry.SyncRecord;
import app.cache.loader.DownloadRepository;
import app.config2.Config;
import app.download.callback.TaskStore;
import app.download.event.DownloadEventListener;
import app.download.install.AdConfig;
import app.download.install.DownloadReceiver;
import app.download.install.PackageChangeTask;
import app.download.listener.AppSettingsProvider;

import app.download.model.DownloadInfo;
import app.download.service.CacheBinderProvider;
import app.download.service.ConnectionFactory;
import app.download.service.DownloadManager2;
import app.download.service.DownloadServiceController;
import app.download.service.InitConfig;
import app.download.service.NotificationActionReceiver;
import app.download.settings.SettingsStore;
import app.download.status.TaskStatus;
import app.sdk.download.engine.install.DownloadDispatcher;

import com.ss.android.socialbase.appdownloader.DownloadHandlerService;
import com.ss.android.socialbase.downloader.downloader.DownloadService;
import com.ss.android.socialbase.downloader.downloader.IndependentProcessDownloadService;
import com.ss.android.socialbase.downloader.downloader.SqlDownloadCacheService;
import com.ss.android.socialbase.downloader.impls.DownloadHandleService;
import com.ss.android.socialbase.downloader.ipc.e_2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The download engine's Android side: its services, their binders and what they hand on. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServicesTest {
    private Application app;

    @Before
    public void startEngine() {
        DownloadManager2.configApplied = false;
        DownloadManager2.appContext = null;
        DownloadManager2.connectionFactory = null;
        DownloadManager2.storageProvider = null;
        DownloadManager2.receiverRegistered = false;
        SettingsStore.refresh();
        app = RuntimeEnvironment.getApplication();
        app.onCreate();
    }

    @Test
    public void otherProcessesUseTheCacheThroughTheCacheServiceBinder() {
        IBinder binder = Robolectric.buildService(SqlDownloadCacheService.class).create().get()
                .onBind(new Intent(app, SqlDownloadCacheService.class));
        assertTrue(binder instanceof CacheBinderProvider);
        ConnectionFactory remote = new e_2(binder);

        DownloadTask task = new DownloadTask.Builder("http://127.0.0.1/a.apk").dirPath("/sdcard/dl").fileName("a.apk").build();
        task.setTaskId(42);
        assertFalse(remote.putTask(task));
        assertTrue(remote.putTask(task));
        remote.replaceSegments(42, Arrays.asList(
                new DownloadBlock.Builder(42).setBlockIndex(0).setEndOffset(99).setLength(100).build(),
                new DownloadBlock.Builder(42).setBlockIndex(1).setStartOffset(100).setLength(100).build()));
        remote.updateSegmentBytes(42, 1, 150L);
        assertEquals(-3, remote.markTaskPaused(42, 200L).getStatus());

        // each call crossed the binder as a parcel and was written to the cache's database
        DownloadTask stored = new CacheBinderProvider(app, new TaskStore()).getTask(42);
        assertEquals("a.apk", stored.getName());
        assertEquals(200L, stored.getCurrentBytes());
        assertEquals(150L, remote.getSegments(42).get(1).getCurrentOffset());
        assertEquals("/sdcard/dl", remote.getTask(42).getSavePath());
        assertTrue(remote.findTasksByKey("http://127.0.0.1/a.apk").size() == 1);
        // the binder's cache and the engine's share one store: the engine reads the record written through it
        assertEquals(200L, DownloadManager2.getConnectionFactory().getTask(42).getCurrentBytes());
    }

    private final MockWebServer server = new MockWebServer();

    @After
    public void stopServer() throws Exception {
        server.shutdown();
        Config.defaultSettings.remove("");
        SettingsStore.refresh();
    }

    /** A download of a file the local server doesn't have (the run's outcome shows it went through the engine). */
    private DownloadInfo missingFile(int id) throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        server.start();
        DownloadTask task = new DownloadTask.Builder(server.url("/game.apk").toString())
                .dirPath(app.getFilesDir().getPath()).fileName("game.apk").build();
        task.setTaskId(id);
        return new DownloadInfo(task);
    }

    private static DownloadTask failedRecord(int id) throws InterruptedException {
        ConnectionFactory cache = DownloadManager2.getConnectionFactory();
        for (int i = 0; i < 1000 && (cache.getTask(id) == null || cache.getTask(id).getStatus() != -1); i++) {
            Thread.sleep(10);
        }
        return cache.getTask(id);
    }

    @Test
    public void requestsWaitForTheDownloadServiceThenRunWithItsForegroundNotification() throws Exception {
        DownloadServiceController controller = DownloadManager2.getFileSystemHelper();
        controller.enqueueTask(missingFile(11));
        assertEquals(0, server.getRequestCount());

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        DownloadService service = Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1).get();

        DownloadTask record = failedRecord(11);
        assertEquals(1004, record.getLastError().getCode());
        assertEquals(1, server.getRequestCount());

        Notification notification = new Notification.Builder(app, "downloads").build();
        controller.showForeground(11, notification);
        assertEquals(notification, shadowOf(service).getLastForegroundNotification());
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        manager.notify(11, notification);
        controller.cancelNotification(11);
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void independentProcessServiceRunsRequestsSentThroughItsBinder() throws Exception {
        DownloadServiceController client = DownloadManager2.getSystemInfoProvider();
        Intent bind = new Intent(app, IndependentProcessDownloadService.class);
        IBinder binder = Robolectric.buildService(IndependentProcessDownloadService.class, bind).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(), binder);

        client.enqueueTask(missingFile(12));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(client.isActive());
        assertEquals(1004, failedRecord(12).getLastError().getCode());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void engineServiceStartsWithItsHandleService() {
        DownloadManager2.serviceStarted = false;
        DownloadManager2.startDownloadService();
        assertEquals(DownloadHandleService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(DownloadManager2.isServiceStarted());
    }

    @Test
    public void initialisingWithoutASettingsProviderKeepsTheOneGiven() {
        AppSettingsProvider given = DownloadManager2.settingsProvider;
        DownloadManager2.configApplied = false;
        DownloadManager2.initialize(new InitConfig(null));
        assertTrue(DownloadManager2.configApplied);
        assertSame(given, DownloadManager2.settingsProvider);
    }

    @Test
    public void notificationActionReceiverIsRegisteredAtAppStartButItsActionsAreHidden() {
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver instanceof NotificationActionReceiver));
        // the receiver forwards five actions whose names are hidden (""); it drops an intent without action
        app.sendBroadcast(new Intent(""));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void downloadReceiverStartsTheHandlerServiceAndFollowsAnInstalledPackage() throws Exception {
        // declared in the manifest; the actions it handles are hidden (""), so a named action starts nothing
        Intent installed = new Intent("installed", Uri.parse("package:com.example.app")).setClass(app, DownloadReceiver.class);
        assertEquals(1, app.getPackageManager().queryBroadcastReceivers(installed, 0).size());
        app.sendBroadcast(installed);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        // its two service actions are handed on to the app downloader's service
        DownloadReceiver receiver = new DownloadReceiver();
        receiver.startDownloadService(app, "boot");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadHandlerService.class.getName(), started.getComponent().getClassName());
        assertEquals("boot", started.getAction());

        // its two package actions run PackageChangeTask: a finished APK download of that package, with the ad
        // layer's record and notification listener, and the task setting (key hidden) to delete the APK once installed
        File apk = new File(app.getFilesDir(), "game.apk");
        new FileOutputStream(apk).close();
        DownloadTask task = new DownloadTask.Builder("http://127.0.0.1/game.apk").dirPath(app.getFilesDir().getPath())
                .fileName("game.apk").targetName("").md5("com.example.app").build();
        task.setTaskId(21);
        task.setStatus(-3);
        DownloadManager2.getConnectionFactory().putTask(task);
        SyncRecord record = new SyncRecord();
        record.setRecordId(21);
        record.setPageIndex(21);
        record.setType("com.example.app");
        DownloadRepository.getInstance().records.clear();
        DownloadRepository.getInstance().saveRecord(record);
        final List<Integer> events = new ArrayList<>();
        DownloadDispatcher.getInstance().configs.put(21, new AdConfig(app, task.getUrl()).notificationListener(new DownloadEventListener() {
            @Override
            public void onEvent(int event, DownloadTask t, String packageName, String extra) {
                events.add(event);
            }

            @Override
            public int getEventType() {
                return TaskStatus.DONE.ordinal();
            }
        }));
        Config.defaultSettings.put("", 1);
        SettingsStore.refresh();

        new PackageChangeTask(receiver, installed, app).run();
        assertEquals(Arrays.asList(9), events);
        assertTrue(record.finishedAt > 0);
        assertFalse(apk.exists());
    }
}
