package app.core;

import app.common.data.AppConfig;
import app.common.data.DownloadConfig;
import app.common.data.DownloadInfo;
import app.common.data.DownloadListener;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;

/** Takes an ad's download click: confirm dialog and start, re-open of a known download, deep link. */
public interface DownloadRouter {
    Dialog showDownloadDialog(Context context, String source, boolean skipDialog, DownloadInfo info, AppConfig appConfig,
            DownloadConfig config, DownloadListener listener, int detail);

    boolean openTask(Context context, long id, String tag, DownloadListener listener, int detail);

    boolean openDeepLink(Context context, Uri uri, DownloadInfo info);
}
