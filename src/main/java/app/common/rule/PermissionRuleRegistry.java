package app.common.rule;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import app.common.info.DownloadInfo;
import app.common.model.DialogParams;

/** Shows the downloader's toasts and dialogs. */
public interface PermissionRuleRegistry {
    void showToast(int downloadStatus, Context context, DownloadInfo downloadInfo, String eventTag, Drawable icon, int customText);

    Dialog buildDialog(DialogParams params);
}
