package com.bytedance.sdk.openadsdk.core.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.ICommonDialogListener;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.bytedance.sdk.openadsdk.utils.PermissionUtils;
import com.rendavio.rodlopoa.StringDecoder;

/**
 * A see-through Activity for code that holds no Activity: it shows one of the SDK's dialogs, or asks for
 * runtime permissions, then closes.
 */
public class DelegateActivity extends Activity {
    public static final String EXTRA_TYPE = StringDecoder.decode("");
    public static final String EXTRA_TITLE = StringDecoder.decode("");
    public static final String EXTRA_MESSAGE = StringDecoder.decode("");
    public static final String EXTRA_POSITIVE = StringDecoder.decode("");
    public static final String EXTRA_NEGATIVE = StringDecoder.decode("");
    public static final String EXTRA_LISTENER = StringDecoder.decode("");
    public static final String EXTRA_ID = StringDecoder.decode("");
    public static final String EXTRA_PERMISSIONS = StringDecoder.decode("");
    public static final int TYPE_DIALOG = 1;
    public static final int TYPE_PERMISSION = 2;

    public static void start(Context context, int type, Bundle extras) {
        Intent intent = new Intent(context, DelegateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(extras);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        int type = extras == null ? 0 : extras.getInt(EXTRA_TYPE);
        if (type == TYPE_DIALOG) {
            showDialog(extras);
        } else if (type == TYPE_PERMISSION) {
            requestPermissions(extras.getStringArray(EXTRA_PERMISSIONS), 1);
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtils.onRequestPermissionsResult(getIntent().getStringExtra(EXTRA_ID), permissions, grantResults);
        finish();
    }

    private void showDialog(Bundle extras) {
        final ICommonDialogListener listener = ICommonDialogListener.Stub.asInterface(extras.getBinder(EXTRA_LISTENER));
        String positive = extras.getString(EXTRA_POSITIVE);
        String negative = extras.getString(EXTRA_NEGATIVE);
        new AlertDialog.Builder(this)
                .setTitle(extras.getString(EXTRA_TITLE))
                .setMessage(extras.getString(EXTRA_MESSAGE))
                .setPositiveButton(TextUtils.isEmpty(positive) ? getString(android.R.string.ok) : positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(listener, 1);
                    }
                })
                .setNegativeButton(TextUtils.isEmpty(negative) ? getString(android.R.string.cancel) : negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(listener, 2);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        answer(listener, 3);
                    }
                })
                .show();
    }

    private void answer(ICommonDialogListener listener, int button) {
        try {
            if (listener != null) {
                if (button == 1) {
                    listener.onDialogBtnYes();
                } else if (button == 2) {
                    listener.onDialogBtnNo();
                } else {
                    listener.onDialogCancel();
                }
            }
        } catch (RemoteException e) {
            LogUtils.e(StringDecoder.decode(""), StringDecoder.decode(""), e);
        }
        finish();
    }
}
