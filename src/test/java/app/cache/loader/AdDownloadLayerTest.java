package app.cache.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import app.cache.clean.CacheCleaner;
import app.cache.entry.SyncRecord;
import app.common.api.DownloadActionListener;
import app.common.data.AppConfig;
import app.common.data.DownloadConfig;
import app.common.data.DownloadInfo;
import app.common.data.DownloadListener;
import app.common.model.AnalyticsEvent;
import app.config2.Config;
import app.download.DownloadTask;
import app.download.api.sdk.common.config.DownloadEventHandler;
import app.download.callback.FileSystemHelperImpl;
import app.download.install.AppInstaller;
import app.download.service.DownloadManager2;
import app.download.settings.SettingsStore;
import app.lib.base.download.install.AppDownloadManager;
import app.sdk.download.api.core.result.ResultHolder;
import app.sdk.download.cache.store.model.AdDownloadParams;
import app.sdk.download.core.prompt.BlockList;
import app.sdk.download.loader.DownloadTaskController;

import com.ss.android.socialbase.downloader.downloader.DownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The ad download layer as the host drives it: started with the app by MainApplication (AppContext.init). */
@RunWith(RobolectricTestRunner.class)
public class AdDownloadLayerTest {
    static final String URL = "http://127.0.0.1/app.apk";

    Application context;
    final List<AnalyticsEvent> events = new ArrayList<>();

    /** The layer and the engine keep static state: point it at this test's app and forget earlier downloads. */
    @Before
    public void start() {
        context = RuntimeEnvironment.getApplication();
        DownloadManager2.appContext = context;
        DownloadManager2.connectionFactory = null;
        DownloadManager2.fileSystemHelper = null;
        DownloadRepository repository = DownloadRepository.getInstance();
        repository.records.clear();
        repository.models.clear();
        LaunchTimeTracker.getInstance(context).handles.clear();
        BlockList.instance = null;
        // the installer's FileProvider keeps the folders of the first test's app in a static cache
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        AppContext.bindActivity(null);
        AppContext.eventHandler = new DownloadEventHandler() {
            @Override
            public void onV3Event(AnalyticsEvent event) {
                events.add(event);
            }

            @Override
            public void onEvent(AnalyticsEvent event) {
                events.add(event);
            }
        };
    }

    @After
    public void clearSettings() {
        Config.defaultSettings.remove("");
        SettingsStore.refresh();
    }

    static app.cache.loader.DownloadManager2 router() {
        return app.cache.loader.DownloadManager2.getInstance();
    }

    static AdDownloadParams adModel() {
        AdDownloadParams model = new AdDownloadParams();
        model.id = 7L;
        model.downloadUrl = URL;
        model.packageName = "com.example.app";
        model.appName = "Example";
        model.fileName = "app.apk";
        model.ad = true;
        return model;
    }

    /** A download listener that counts what it is told. */
    static class Status implements DownloadListener {
        int idle;
        int finished;
        int failed;

        @Override
        public void onIdle() {
            idle++;
        }

        @Override
        public void onActive(ResultHolder info, int percent) {
        }

        @Override
        public void onPaused(ResultHolder info, int percent) {
        }

        @Override
        public void onFailed(ResultHolder info) {
            failed++;
        }

        @Override
        public void onDownloadFinished(ResultHolder info) {
            finished++;
        }

        @Override
        public void onInstalled(ResultHolder info) {
        }
    }

    /** A finished APK download of the engine, with its file in the app's downloads folder. */
    DownloadTask finishedTask(int id, long age) throws Exception {
        File dir = new File(context.getFilesDir(), "downloads");
        dir.mkdirs();
        File apk = new File(dir, "app" + id + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{1, 2, 3});
        }
        apk.setLastModified(System.currentTimeMillis() - age);
        DownloadTask task = new DownloadTask.Builder(URL).dirPath(dir.getPath()).fileName(apk.getName()).targetName("").build();
        task.setTaskId(id);
        task.setStatus(-3);
        DownloadManager2.getConnectionFactory().putTask(task);
        return task;
    }

    SyncRecord recordFor(DownloadTask task) {
        SyncRecord record = new SyncRecord(adModel(), app.cache.loader.DownloadManager2.createRequest(),
                app.cache.loader.DownloadManager2.getDefaultConfig(), task.getTaskIdOrCreate());
        DownloadRepository.getInstance().saveRecord(record);
        return record;
    }

    @Test
    public void confirmDialogStartsTheAdDownloadThroughItsControllerToTheEngine() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the storage permission's name is a hidden string ("")
        shadowOf(context).grantPermissions("");
        Status status = new Status();
        Dialog dialog = router()
                .showDownloadDialog(activity, "", false, adModel(), null, null, status, 1);
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).isCancelableOnTouchOutside()); // it sets no cancelable, so it is
        assertEquals(1, status.idle);

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // handed to the engine: its Service controller holds the task and starts its download Service
        int id = LaunchTimeTracker.getInstance(context).handles.get(7L).downloadId;
        FileSystemHelperImpl engine = (FileSystemHelperImpl) DownloadManager2.getFileSystemHelper();
        DownloadTask task = engine.pendingTasks.get(id).getEntry();
        assertEquals(URL, task.getUrl());
        assertEquals(AppInstaller.getInstallDirectory(), task.getSavePath());
        assertEquals("com.example.app", task.getCookie());
        assertEquals(DownloadService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
        assertFalse(events.isEmpty());
    }

    @Test
    public void withoutTheStoragePermissionTheDownloadIsNotStarted() {
        Status status = new Status();
        router().showDownloadDialog(context, "", true, adModel(), null, null, status, 1);
        assertEquals(0, LaunchTimeTracker.getInstance(context).handles.get(7L).downloadId);
        assertEquals(null, shadowOf(context).getNextStartedService());
    }

    @Test
    public void engineStepsReachTheStatusListenersAndAFailureIsRecorded() throws Exception {
        Status status = new Status();
        router().showDownloadDialog(context, "", true, adModel(), null, null, status, 1);
        assertTrue(router().openTask(context, 7L, "", status, 1));
        assertFalse(router().openTask(context, 8L, "", status, 1));
        LaunchTimeTracker.Handle handle = LaunchTimeTracker.getInstance(context).handles.get(7L);
        DownloadTaskController.DownloadAdapterImpl adapter = new DownloadTaskController.DownloadAdapterImpl(handle.helper);

        DownloadTask task = finishedTask(41, 0);
        task.setCurrentBytes(3, false);
        adapter.onSuccess(task);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, status.finished);

        task.setStatus(-1);
        adapter.onFailed(task, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, status.failed);
        assertEquals(41, DownloadRepository.getInstance().getRecordByTask(task).getPageIndex());
    }

    @Test
    public void deepLinkOpensTheAppAndKeepsARecord() {
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.example.app";
        handler.activityInfo.name = "com.example.app.Main";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("myapp://open")), handler);
        final List<DownloadInfo> opened = new ArrayList<>();
        AppContext.actionListener = new DownloadActionListener() {
            @Override
            public void onDeepLinkOpened(Context context, DownloadInfo info, DownloadConfig config, AppConfig appConfig, JSONObject extra) {
                opened.add(info);
            }
        };
        AdDownloadParams model = adModel();

        // the deep link's query parameter is named by a hidden string (""): "?=" carries it
        assertTrue(router().openDeepLink(context, Uri.parse("http://127.0.0.1/ad?=myapp://open"), model));
        assertEquals(model, opened.get(0));
        assertEquals("myapp://open", shadowOf(context).getNextStartedActivity().getDataString());
        SyncRecord record = DownloadRepository.getInstance().getRecordById(7L);
        assertEquals("myapp://open", record.getMirrorUrl());
        assertEquals(2, record.getStatusCode());

        assertFalse(router().openDeepLink(context, Uri.parse("http://127.0.0.1/ad?=other://x"), model));
        // without the query parameter the link itself is opened
        assertTrue(router().openDeepLink(context, Uri.parse("myapp://open"), model));
        assertEquals("myapp://open", shadowOf(context).getNextStartedActivity().getDataString());
    }

    @Test
    public void hostAdaptersRegisteredAtStartHandleFilesEventsAndInstalls() throws Exception {
        DownloadTask task = finishedTask(42, 0);
        recordFor(task);
        final List<File> handled = new ArrayList<>();
        AppContext.eventReceiver = (type, path, output, extra) -> handled.add(output);

        // the task's full path is made with a hidden format (""), so the output file is named after the task's file
        DownloadManager2.getInstallListener().handle(task);
        assertEquals(task.getFileName(), handled.get(0).getName());

        DownloadManager2.getEventListener().onTaskEvent(task, "download_progress", new JSONObject());
        assertEquals("download_progress", events.get(events.size() - 1).getAction());

        AppDownloadManager.getInstance().getErrorCallback().onStatusEvent(42, 0, "", "com.example.app", "");
        Intent installer = shadowOf(context).getNextStartedActivity();
        assertEquals(AppInstaller.APK_MIME, installer.getType());
        assertEquals("com.example.app", task.getCookie());
        assertEquals(0, DownloadRepository.getInstance().getRecordByTask(task).getResultCode());
    }

    @Test
    public void cleanerWipesExpiredApksAndReportsTheSpaceFreed() throws Exception {
        // every settings key is hidden (""): 1 turns the cleaner on, with 1 h of life for an APK
        Config.defaultSettings.put("", 1);
        SettingsStore.refresh();
        DownloadTask stale = finishedTask(43, 2 * 3600 * 1000L);
        recordFor(stale);
        final boolean[] cleaned = new boolean[2];
        AppContext.fileProvider = () -> cleaned[0] = true;
        CacheCleaner cleaner = new CacheCleaner();
        cleaner.setTaskId(43);

        assertTrue(cleaner.execute(0, 0, () -> cleaned[1] = true));
        assertTrue(cleaned[0]);
        assertTrue(cleaned[1]);
        assertFalse(new File(stale.getFullPath()).exists());
        AppContext.fileProvider = null;
    }

    @Test
    public void reverseInstallPromptOffersTheNewestFinishedApkOnce() throws Exception {
        DownloadTask task = finishedTask(44, 0);
        recordFor(task);
        String apk = AppInstaller.apkOf(task).getPath();
        NotificationHelper.getInstance().notifyComplete(task, 7L, 0L, "com.example.app", "Example", "app", apk);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(BlockList.getInstance().maybeShowPrompt(activity, true, null));
        assertTrue(BlockList.getInstance().isPendingFor("com.example.app"));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppInstaller.APK_MIME, shadowOf(context).getNextStartedActivity().getType());
        assertFalse(BlockList.getInstance().maybeShowPrompt(activity, true, null));
        assertTrue(BlockList.getInstance().items.isEmpty());
        assertNotNull(DownloadRepository.getInstance().getRecordById(7L));
    }
}
