package com.ss.android.downloadlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;

import app.cache.entry.SyncRecord;
import app.cache.loader.AppContext;
import app.cache.loader.DownloadRepository;
import app.permission.dialog.AlertDialogFactory;
import app.permission.dialog.PermissionRequester;
import app.config2.Config;
import app.download.DownloadTask;
import app.download.install.DialogOptions;
import app.download.service.DownloadManager2;
import app.download.settings.SettingsStore;
import app.install.guide.InstallGuideProvider;
import app.sdk.download.core.prompt.PendingCallback;
import app.sdk.download.core.prompt.PromptDialog;
import app.sdk.download.engine.install.DownloadDispatcher;

import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.guide.install.InstallGuideActivity;

import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

/** The download library's transparent screens, started as the ad download layer starts them. */
@RunWith(RobolectricTestRunner.class)
public class DownloadLibUiTest {
    Application context;

    @Before
    public void start() {
        context = RuntimeEnvironment.getApplication();
        DownloadManager2.appContext = context;
        DownloadManager2.connectionFactory = null;
        DownloadRepository.getInstance().records.clear();
        // the host's own adapters, as MainApplication leaves them: an earlier test's ad SDK start hands the layer the SDK's
        AppContext.permissionHandler = new PermissionRequester();
        AppContext.dialogFactory = new AlertDialogFactory();
    }

    @After
    public void clearSettings() {
        Config.defaultSettings.remove("");
        SettingsStore.refresh();
        DownloadDispatcher.currentPrompt = null;
        InstallGuideActivity.callback = null;
    }

    /**
     * The screen's extras (kind, id, text, permissions) are all named by one hidden string (""), so one intent
     * can't carry them side by side; this intent answers each read with the value the starter would have put.
     */
    static Intent extras(Context context, final int kind, final long id, final String text, final String[] permissions) {
        return new Intent(context, TTDelegateActivity.class) {
            @Override
            public int getIntExtra(String name, int defaultValue) {
                return kind;
            }

            @Override
            public long getLongExtra(String name, long defaultValue) {
                return id;
            }

            @Override
            public String getStringExtra(String name) {
                return text;
            }

            @Override
            public String[] getStringArrayExtra(String name) {
                return permissions;
            }
        };
    }

    @Test
    public void permissionIsAskedFromTheTransparentScreenWhichFinishesOnTheGrant() {
        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        TTDelegateActivity activity = Robolectric.buildActivity(TTDelegateActivity.class,
                extras(context, 1, 0, "download", permissions)).create().get();
        assertEquals(activity, AppContext.getCurrentActivity());
        assertEquals(permissions[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(activity.isFinishing());

        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void uriIsOpenedFromTheTransparentScreen() {
        TTDelegateActivity activity = Robolectric.buildActivity(TTDelegateActivity.class,
                extras(context, 2, 0, "myapp://open", null)).create().get();
        assertEquals("myapp://open", shadowOf(context).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());

        // with the hidden extra names the starter's intent holds only its last extra: the screen just closes
        TTDelegateActivity.startUriActivity("myapp://open");
        Intent started = shadowOf(context).getNextStartedActivity();
        assertTrue(Robolectric.buildActivity(TTDelegateActivity.class, started).create().get().isFinishing());
    }

    @Test
    public void installedAppDialogOfARecordOpensTheApp() {
        SyncRecord record = new SyncRecord();
        record.setRecordId(9);
        record.setType("com.example.app");
        record.setHash("Example");
        DownloadRepository.getInstance().saveRecord(record);
        ComponentName main = new ComponentName("com.example.app", "com.example.app.Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, launcher);

        TTDelegateActivity activity = Robolectric.buildActivity(TTDelegateActivity.class,
                extras(context, 4, 9, null, null)).create().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main, shadowOf(context).getNextStartedActivity().getComponent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void waitForWifiPromptTellsTheAnswerAndCloses() {
        final List<String> answers = new ArrayList<>();
        DownloadDispatcher.currentPrompt = new PendingCallback() {
            @Override
            public void onConfirm() {
                answers.add("wait");
            }

            @Override
            public void onCancel() {
                answers.add("now");
            }
        };
        TTDelegateActivity activity = Robolectric.buildActivity(TTDelegateActivity.class,
                extras(context, 5, 0, null, null)).create().get();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof PromptDialog);
        prompt.findViewById(R.id.confirm_tv).performClick();
        assertEquals("wait", answers.get(0));
        assertTrue(activity.isFinishing());

        // the prompt is gone by the time a second request comes: the transparent screen closes at once
        DownloadDispatcher.currentPrompt = null;
        assertTrue(Robolectric.buildActivity(TTDelegateActivity.class, extras(context, 5, 0, null, null)).create().get()
                .isFinishing());
    }

    @Test
    public void installGuideIsDecidedByRomAndSettingsAndReportsWhatStopsIt() throws Exception {
        ShadowBuild.setManufacturer("Xiaomi");
        // the guide's settings keys and the ROM makers' names are hidden (""): no real maker matches, one named "" does
        Config.defaultSettings.put("", new JSONObject().put("", 1));
        SettingsStore.refresh();
        AppContext.bindActivity(Robolectric.buildActivity(Activity.class).setup().get());
        DownloadTask task = new DownloadTask.Builder("http://127.0.0.1/app.apk").dirPath(context.getFilesDir().getPath())
                .fileName("app.apk").build();
        // the launch intent's kind and id share a hidden name: the id read back must be the kind, 6
        task.setTaskId(6);
        final List<String> outcome = new ArrayList<>();
        DialogOptions options = new DialogOptions() {
            @Override
            public void onFinished() {
                outcome.add("finished");
            }

            @Override
            public void onGuideFailed() {
                outcome.add("failed");
            }
        };

        InstallGuideProvider provider = new InstallGuideProvider();
        assertFalse(provider.canShowGuide(task));
        ShadowBuild.setManufacturer("");
        assertTrue(provider.canShowGuide(task));
        provider.showGuide(task, options);
        Intent launch = shadowOf(context).getNextStartedActivity();
        assertEquals(InstallGuideActivity.class.getName(), launch.getComponent().getClassName());

        // the engine does not know the task: the guide tells the caller, else the ad's monitor
        Robolectric.buildActivity(InstallGuideActivity.class, launch).create();
        assertEquals("failed", outcome.get(0));
        final List<JSONObject> reports = new ArrayList<>();
        InstallGuideActivity.callback = null;
        AppContext.getDownloadMonitor().adListener = new app.download.listener.AdListener() {
            @Override
            public String getAdSource() {
                return "guide";
            }

            @Override
            public void onReport(JSONObject data) {
                reports.add(data);
            }
        };
        Robolectric.buildActivity(InstallGuideActivity.class, launch).create();
        assertEquals(1, reports.size());
        AppContext.getDownloadMonitor().adListener = null;

        // with the task known the guide's view is made, but its icon view's border colour is a hidden string
        // (""), which Color can't parse
        DownloadManager2.getConnectionFactory().putTask(task);
        assertThrows(RuntimeException.class, () -> Robolectric.buildActivity(InstallGuideActivity.class, launch).create());
    }
}
