package app.permission.dialog;

import app.common.info.DownloadInfo;
import app.common.model.DialogParams;
import app.common.rule.PermissionRuleRegistry;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

public class AlertDialogFactory implements PermissionRuleRegistry {

    @Override
    public void showToast(int downloadStatus, Context context, DownloadInfo downloadInfo, String eventTag, Drawable icon, int customText) {
        Toast.makeText(context, eventTag, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Dialog buildDialog(DialogParams params) {
        return createAlertDialog(params);
    }

    public static Dialog createAlertDialog(final DialogParams params) {
        if (params == null) {
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(params.context)
                .setTitle(params.title)
                .setMessage(params.message)
                .setPositiveButton(params.positiveLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (params.listener != null) {
                            params.listener.onCancel(dialog);
                        }
                    }
                })
                .setNegativeButton(params.negativeLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (params.listener != null) {
                            params.listener.onShow(dialog);
                        }
                    }
                })
                .show();
        dialog.setCanceledOnTouchOutside(params.cancelable);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (params.listener != null) {
                    params.listener.onDismiss(dialog);
                }
            }
        });
        if (params.icon != null) {
            dialog.setIcon(params.icon);
        }
        return dialog;
    }
}
