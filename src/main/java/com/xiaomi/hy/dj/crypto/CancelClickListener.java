/*
 * Handles the negative button of the fallback dialog built in IntentLauncher, reporting a click
 * event and then closing the dialog.
 */
package com.xiaomi.hy.dj.crypto;

import android.content.DialogInterface;

import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.gamecenter.sdk.report.ReportData;

final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ReportData.createClickData(StringDecoder.decode(""), StringDecoder.decode(""));
        // Dismissal happens after the report, so the event is recorded even though the dialog then
        // disappears.
        dialog.dismiss();
    }
}
