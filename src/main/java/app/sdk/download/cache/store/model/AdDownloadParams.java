package app.sdk.download.cache.store.model;

import app.core.model.DownloadModel;
import app.download.lib.api.base.source.MirrorSource;
import app.sdk.download.api.core.model.DownloadParams;

import java.util.Map;

import org.json.JSONObject;

/** An ad's download model: the values the ad gives for its app download (set by the ad's code). */
public class AdDownloadParams implements DownloadParams, DownloadModel {
    public long id;
    public long createdAt;
    public String name;
    public String type;
    public JSONObject extras;
    public boolean enabled = true;
    public int category;
    public String source;
    public String downloadUrl;
    public MirrorSource mirrorSource;
    public int priority;
    public String hash;
    public String groupKey;
    public boolean debugMode;
    public JSONObject extra;
    public String packageName;
    public Map<String, String> headers;
    public String logExtra;
    public boolean ad;
    public int modelType;
    public int downloadType;
    public boolean background;
    public String filePath;
    public String title;
    public String mimeType;
    public boolean showNotification;
    public boolean needWifi;
    public String fileName;
    public String appName;
    public String md5;
    public JSONObject extraJson;
    public boolean autoInstall;
    public long expectedSize;
    public int versionCode;
    public JSONObject downloadOptions;
    public String iconUrl;

    @Override
    public long getId() {
        return id;
    }

    @Override
    public long getCreatedAt() {
        return createdAt;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public JSONObject getExtras() {
        return extras;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int getCategory() {
        return category;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public String getUrl() {
        return downloadUrl;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public MirrorSource getMirrorSource() {
        return mirrorSource;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public String getHash() {
        return hash;
    }

    @Override
    public String getGroupKey() {
        return groupKey;
    }

    @Override
    public boolean isDebugMode() {
        return debugMode;
    }

    @Override
    public JSONObject getExtra() {
        return extra;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String getLogExtra() {
        return logExtra;
    }

    @Override
    public boolean isAd() {
        return ad;
    }

    @Override
    public int getModelType() {
        return modelType;
    }

    @Override
    public int getDownloadType() {
        return downloadType;
    }

    @Override
    public boolean isBackground() {
        return background;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public boolean isShowNotification() {
        return showNotification;
    }

    @Override
    public boolean isNeedWifi() {
        return needWifi;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public String getMd5() {
        return md5;
    }

    @Override
    public JSONObject getExtraJson() {
        return extraJson;
    }

    @Override
    public boolean isAutoInstall() {
        return autoInstall;
    }

    @Override
    public long getExpectedSize() {
        return expectedSize;
    }

    @Override
    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public JSONObject getDownloadOptions() {
        return downloadOptions;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public void setDownloadUrl(String url) {
        this.downloadUrl = url;
    }

    @Override
    public void setOpenUrl(String url) {
        this.mirrorSource = new MirrorSource(url, mirrorSource == null ? null : mirrorSource.getWebUrl(),
                mirrorSource == null ? null : mirrorSource.getWebTitle());
    }
}
