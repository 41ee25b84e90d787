package com.ss.android.socialbase.appdownloader.view;

import app.download.DownloadTask;
import app.download.data.AppRepository;
import app.download.install.ConfirmDialogBase;
import app.lib.base.download.install.AppDownloadManager;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.rendavio.rodlopoa.StringDecoder;

/** Asks whether to delete an unfinished download (a click on its notification); deletes it on yes. */
public class DownloadTaskDeleteActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int id = getIntent().getIntExtra(StringDecoder.decode(""), 0);
        DownloadTask task = AppRepository.getInstance(this).getTask(id);
        ConfirmDialogBase factory = AppDownloadManager.getInstance().getDialogFactory();
        if (task == null || factory == null || !factory.isEnabled()) {
            finish();
            return;
        }
        factory.createBuilder(this)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(task.getDisplayName())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppRepository.getInstance(DownloadTaskDeleteActivity.this).deleteTask(id);
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .setCancelable(true)
                .show();
    }
}
