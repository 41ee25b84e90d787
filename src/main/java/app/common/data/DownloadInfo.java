package app.common.data;

import app.download.lib.api.base.source.MirrorSource;

import java.util.Map;

import org.json.JSONObject;

/** An ad's download: what to fetch, for which app, and how the downloader shows and reports it. */
public interface DownloadInfo extends app.common.info.DownloadInfo {
    long getId();

    long getCreatedAt();

    String getName();

    String getType();

    JSONObject getExtras();

    boolean isEnabled();

    int getCategory();

    String getSource();

    String getUrl();

    String getDownloadUrl();

    MirrorSource getMirrorSource();

    int getPriority();

    String getHash();

    String getGroupKey();

    boolean isDebugMode();

    JSONObject getExtra();

    String getPackageName();

    Map<String, String> getHeaders();

    String getLogExtra();

    boolean isAd();

    int getModelType();

    int getDownloadType();

    boolean isBackground();

    String getFilePath();

    String getTitle();

    String getMimeType();

    boolean isShowNotification();

    boolean isNeedWifi();

    String getFileName();

    String getAppName();

    String getMd5();

    JSONObject getExtraJson();

    boolean isAutoInstall();

    long getExpectedSize();

    int getVersionCode();

    JSONObject getDownloadOptions();

    String getIconUrl();
}
