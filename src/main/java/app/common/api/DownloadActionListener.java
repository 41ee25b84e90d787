package app.common.api;

import app.common.data.AppConfig;
import app.common.data.DownloadConfig;
import app.common.data.DownloadInfo;

import android.content.Context;

import org.json.JSONObject;

/** The host's listener of what an ad download did (an app opened through its deep link). */
public interface DownloadActionListener {
    void onDeepLinkOpened(Context context, DownloadInfo info, DownloadConfig config, AppConfig appConfig, JSONObject extra);
}
