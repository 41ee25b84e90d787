package com.ss.android.socialbase.appdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import app.download.DownloadTask;
import app.download.service.DownloadManager2;

import com.rendavio.rodlopoa.StringDecoder;
import com.ss.android.socialbase.appdownloader.view.DownloadTaskDeleteActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadHandlerServiceTest {

    @Test
    public void notificationActionsAreNamedByHiddenStringsSoAnyActionOnlyStopsTheService() {
        Intent intent = new Intent("android.intent.action.VIEW").putExtra(StringDecoder.decode(""), 5);
        ServiceController<DownloadHandlerService> controller = Robolectric.buildService(DownloadHandlerService.class, intent).create();
        assertEquals(Service.START_NOT_STICKY, controller.get().onStartCommand(intent, 0, 1));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void deleteScreenAsksThenDeletesTheDownloadAndItsFile() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        DownloadManager2.appContext = context;
        DownloadManager2.connectionFactory = null;
        File file = new File(context.getFilesDir(), "app.apk");
        file.createNewFile();
        DownloadTask task = new DownloadTask.Builder("http://127.0.0.1/app.apk").dirPath(context.getFilesDir().getPath())
                .fileName("app.apk").build();
        task.setTaskId(5);
        DownloadManager2.getConnectionFactory().putTask(task);

        Intent intent = new Intent(context, DownloadTaskDeleteActivity.class).putExtra(StringDecoder.decode(""), 5);
        Activity activity = Robolectric.buildActivity(DownloadTaskDeleteActivity.class, intent).create().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(DownloadManager2.getConnectionFactory().getTask(5));
        assertFalse(file.exists());
        assertTrue(activity.isFinishing());
    }
}
