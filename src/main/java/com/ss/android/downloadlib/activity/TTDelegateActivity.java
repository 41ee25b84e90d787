package com.ss.android.downloadlib.activity;

import app.sdk.lib.common.base.callback.DownloadCallback;
import app.common.model.DialogParams;
import app.cache.entry.SyncRecord;
import app.cache.loader.AppContext;
import app.sdk.download.engine.install.DownloadDispatcher;
import app.cache.loader.JsonReporter;
import app.cache.loader.PackageUtils;
import app.sdk.download.core.prompt.PromptDialog;
import app.cache.loader.TaskRegistry;
import app.sdk.download.loader.DownloadGuard;
import app.download.DownloadTask;
import app.download.data.AppRepository;
import com.rendavio.rodlopoa.StringDecoder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import org.json.JSONObject;

/**
 * 处理全局的Activity回调
 */

public class TTDelegateActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    public Intent mIntent = null;

    public static void startPermissionActivity(String id, String[] permission) {
        Intent intent = new Intent(AppContext.getContext(), TTDelegateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(StringDecoder.decode(""), 1);
        intent.putExtra(StringDecoder.decode(""), id);
        intent.putExtra(StringDecoder.decode(""), permission);
        if (AppContext.getContext() != null) {
            AppContext.getContext().startActivity(intent);
        }
    }

    public static void startUriActivity(String uri) {
        Intent intent = new Intent(AppContext.getContext(), TTDelegateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(StringDecoder.decode(""), 2);
        intent.putExtra(StringDecoder.decode(""), uri);
        if (AppContext.getContext() != null) {
            AppContext.getContext().startActivity(intent);
        }
    }

    public static void startRecordActivity(long id) {
        Intent intent = new Intent(AppContext.getContext(), TTDelegateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(StringDecoder.decode(""), 4);
        intent.putExtra(StringDecoder.decode(""), id);
        if (AppContext.getContext() != null) {
            AppContext.getContext().startActivity(intent);
        }
    }

    public static void startEventActivity(long id) {
        Intent intent = new Intent(AppContext.getContext(), TTDelegateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(StringDecoder.decode(""), 5);
        intent.putExtra(StringDecoder.decode(""), id);
        if (AppContext.getContext() != null) {
            AppContext.getContext().startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keep the delegate window fully transparent
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.alpha = 0;
        w.setAttributes(lp);
        mIntent = getIntent();
        AppContext.bindActivity(this);
        handleIntent();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mIntent = intent;
        AppContext.bindActivity(this);
        handleIntent();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppContext.getPermissionHandler().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    public void handleIntent() {
        if (mIntent != null) {
            switch (mIntent.getIntExtra(StringDecoder.decode(""), 0)) {
                case 1:
                    final String id = mIntent.getStringExtra(StringDecoder.decode(""));
                    final String[] permission = mIntent.getStringArrayExtra(StringDecoder.decode(""));
                    if (TextUtils.isEmpty(id) || permission == null || permission.length <= 0) {
                        PackageUtils.finishActivity(this);
                        break;
                    }
                    final DownloadCallback mCallback = new DownloadCallback() {
                        @Override
                        public void onGranted() {
                            PackageUtils.finishActivity(TTDelegateActivity.this);
                        }
                    };
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        try {
                            AppContext.getPermissionHandler().requestPermissions(TTDelegateActivity.this, permission, mCallback);
                        } catch (Exception e) {
                            mCallback.onGranted();
                        }
                    } else {
                        mCallback.onGranted();
                    }
                    break;
                case 2:
                    String uriStr = mIntent.getStringExtra(StringDecoder.decode(""));
                    if (!TextUtils.isEmpty(uriStr)) {
                        try {
                            Uri uri = Uri.parse(uriStr);
                            Intent intent = new Intent(StringDecoder.decode(""));
                            intent.setData(uri);
                            intent.putExtra(StringDecoder.decode(""), uriStr);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            PackageUtils.finishActivity(this);
                        }
                    } else {
                        PackageUtils.finishActivity(this);
                    }
                    break;
                case 4:
                    final long id1 = mIntent.getLongExtra(StringDecoder.decode(""), 0);
                    final SyncRecord record = TaskRegistry.getInstance().getRecord(id1);
                    if (record != null) {
                        DialogParams params = new DialogParams.DialogParamsBuilder(this)
                                .setTitle(StringDecoder.decode(""))
                                .setMessage(String.format(StringDecoder.decode(""),
                                        TextUtils.isEmpty(record.getHash()) ? StringDecoder.decode("") : record.getHash()))
                                .setPositiveLabel(StringDecoder.decode(""))
                                .setNegativeLabel(StringDecoder.decode(""))
                                .setCancelable(false)
                                .setIcon(PackageUtils.getAppIcon(this, record.getType()))
                                .setListener(new DialogParams.DialogListener() {
                                    @Override
                                    public void onShow(DialogInterface dialog) {
                                        JsonReporter.getInstance().reportWithRecord(StringDecoder.decode(""), record);
                                        dialog.dismiss();
                                        PackageUtils.finishActivity(TTDelegateActivity.this);
                                    }

                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        DownloadGuard.onNegativeClick(record);
                                        dialog.dismiss();
                                        PackageUtils.finishActivity(TTDelegateActivity.this);
                                    }

                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        PackageUtils.finishActivity(TTDelegateActivity.this);
                                    }
                                }).setTheme(2).create();
                        AppContext.getDialogFactory().buildDialog(params);
                        JsonReporter.getInstance().reportWithRecord(StringDecoder.decode(""), record);
                    } else {
                        PackageUtils.reportCurrentStack();
                        PackageUtils.finishActivity(this);
                    }
                    break;
                case 5:
                    long eventId = mIntent.getLongExtra(StringDecoder.decode(""), 0);
                    if (DownloadDispatcher.getCurrentPrompt() != null) {
                        final SyncRecord record2 = TaskRegistry.getInstance().getRecord(eventId);
                        if (record2 != null) {
                            final DownloadTask downloadTask = AppRepository.getInstance(AppContext.getContext()).getDownloadTask(record2.getPageIndex());
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.putOpt(StringDecoder.decode(""), System.currentTimeMillis() - record2.getLastUpdated());
                                jsonObject.putOpt(StringDecoder.decode(""), record2.getExpiresAt());
                                if (downloadTask != null) {
                                    jsonObject.putOpt(StringDecoder.decode(""), downloadTask.getTotalBytes());
                                    if (downloadTask.getFileSize() != 0) {
                                        jsonObject.putOpt(StringDecoder.decode(""), downloadTask.getTotalBytes() / downloadTask.getFileSize());
                                    }
                                    jsonObject.putOpt(StringDecoder.decode(""), downloadTask.getFileSize());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            JsonReporter.getInstance().sendCustomWithJson(StringDecoder.decode(""), jsonObject, record2);
                        }
                        PromptDialog dialog = new PromptDialog(this, DownloadDispatcher.getCurrentPrompt());
                        dialog.show();
                    } else {
                        PackageUtils.finishActivity(this);
                    }
                    break;
                default:
                    PackageUtils.finishActivity(this);
                    break;
            }
            mIntent = null;
        }
    }
}
