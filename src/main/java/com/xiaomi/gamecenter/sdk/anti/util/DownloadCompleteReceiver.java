/*
 * Relays broadcasts to its owning ApkDownloader: one action triggers a status query of the current
 * download, another a network check that may call onNoNetwork. Any other action is ignored.
 */
package com.xiaomi.gamecenter.sdk.anti.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

class DownloadCompleteReceiver extends BroadcastReceiver {
    final ApkDownloader downloader;

    DownloadCompleteReceiver(ApkDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals(action, StringDecoder.decode(""))) {
            downloader.queryDownloadStatus(context);
        } else if (TextUtils.equals(action, StringDecoder.decode(""))) {
            downloader.notifyNoNetwork(context);
        }
    }
}
