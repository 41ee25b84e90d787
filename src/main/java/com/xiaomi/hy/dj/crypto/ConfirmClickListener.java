/*
 * Handles the positive button of IntentLauncher's fallback dialog: it opens the alternate URI kept
 * from construction and, when a callback was supplied, tells it the dialog was confirmed and
 * reports the click.
 */
package com.xiaomi.hy.dj.crypto;

import android.content.Context;
import android.content.DialogInterface;

import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.gamecenter.sdk.report.ReportData;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final Context context;
    final String url;
    /**
     * May be null; then neither onDialogConfirmed nor the click report happens.
     */
    final IntentLauncher.IntentCallback callback;

    ConfirmClickListener(Context context, String url, IntentLauncher.IntentCallback callback) {
        this.context = context;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A null callback is passed here so the nested open reports nothing itself; with no
        // fallback, an unavailable target simply returns instead of showing a second dialog.
        IntentLauncher.openUri(context, url, null);
        if (callback != null) {
            callback.onDialogConfirmed(url);
            // The click report sits inside the null check, so it is sent only when a callback
            // exists.
            ReportData.createClickData(StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }
}
