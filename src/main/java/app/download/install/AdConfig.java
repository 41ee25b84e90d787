package app.download.install;

import app.download.AdItem;
import app.download.event.DownloadEventListener;
import app.download.listener.AdListener;
import app.download.listener.BackoffPolicy;
import app.sdk.download.engine.impl.listener.DownloadListener;

import android.content.Context;

import java.util.List;

import org.json.JSONObject;

/** What an ad download is started with: its URL and file, how the engine runs it and who is told of it. */
public class AdConfig {
    public final Context context;
    public final String url;
    public String title;
    public String mimeType;
    public String extra;
    public List<AdItem> headers;
    public boolean showNotification;
    public boolean needWifi;
    public String fileName;
    public String savePath;
    public String appName;
    public String md5;
    public JSONObject extraJson;
    public DownloadListener listener;
    public boolean autoInstall;
    public long expectedSize;
    public int versionCode;
    public String packageName;
    public int progressInterval;
    public int progressStep;
    public JSONObject settingsJson;
    public boolean needRetryDelay;
    public boolean needReuseChunk;
    public int retryCount;
    public int backupRetryCount;
    public boolean needChunkRetry;
    public boolean needHttpsRetry;
    public boolean needIndependentProcess;
    public boolean needMonitor;
    public String monitorScene;
    public boolean needRetry;
    public AdListener monitorDepend;
    public DownloadEventListener notificationListener;
    public int downloadType;
    public String iconUrl;
    public BackoffPolicy cacheCleaner;

    public AdConfig(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public Context getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    public JSONObject getSettingsJson() {
        return settingsJson;
    }

    public AdConfig title(String title) {
        this.title = title;
        return this;
    }

    public AdConfig mimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public AdConfig extra(String extra) {
        this.extra = extra;
        return this;
    }

    public AdConfig headers(List<AdItem> headers) {
        this.headers = headers;
        return this;
    }

    public AdConfig showNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public AdConfig needWifi(boolean needWifi) {
        this.needWifi = needWifi;
        return this;
    }

    public AdConfig fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public AdConfig savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public AdConfig appName(String appName) {
        this.appName = appName;
        return this;
    }

    public AdConfig md5(String md5) {
        this.md5 = md5;
        return this;
    }

    public AdConfig extraJson(JSONObject extraJson) {
        this.extraJson = extraJson;
        return this;
    }

    public AdConfig listener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public AdConfig autoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
        return this;
    }

    public AdConfig expectedSize(long expectedSize) {
        this.expectedSize = expectedSize;
        return this;
    }

    public AdConfig versionCode(int versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public AdConfig packageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public AdConfig progressInterval(int progressInterval) {
        this.progressInterval = progressInterval;
        return this;
    }

    public AdConfig progressStep(int progressStep) {
        this.progressStep = progressStep;
        return this;
    }

    public AdConfig settingsJson(JSONObject settingsJson) {
        this.settingsJson = settingsJson;
        return this;
    }

    public AdConfig needRetryDelay(boolean needRetryDelay) {
        this.needRetryDelay = needRetryDelay;
        return this;
    }

    public AdConfig needReuseChunk(boolean needReuseChunk) {
        this.needReuseChunk = needReuseChunk;
        return this;
    }

    public AdConfig retryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public AdConfig backupRetryCount(int backupRetryCount) {
        this.backupRetryCount = backupRetryCount;
        return this;
    }

    public AdConfig needChunkRetry(boolean needChunkRetry) {
        this.needChunkRetry = needChunkRetry;
        return this;
    }

    public AdConfig needHttpsRetry(boolean needHttpsRetry) {
        this.needHttpsRetry = needHttpsRetry;
        return this;
    }

    public AdConfig needIndependentProcess(boolean needIndependentProcess) {
        this.needIndependentProcess = needIndependentProcess;
        return this;
    }

    public AdConfig needMonitor(boolean needMonitor) {
        this.needMonitor = needMonitor;
        return this;
    }

    public AdConfig monitorScene(String monitorScene) {
        this.monitorScene = monitorScene;
        return this;
    }

    public AdConfig needRetry(boolean needRetry) {
        this.needRetry = needRetry;
        return this;
    }

    public AdConfig monitorDepend(AdListener monitorDepend) {
        this.monitorDepend = monitorDepend;
        return this;
    }

    public AdConfig notificationListener(DownloadEventListener notificationListener) {
        this.notificationListener = notificationListener;
        return this;
    }

    public AdConfig downloadType(int downloadType) {
        this.downloadType = downloadType;
        return this;
    }

    public AdConfig iconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public AdConfig cacheCleaner(BackoffPolicy cacheCleaner) {
        this.cacheCleaner = cacheCleaner;
        return this;
    }
}
