package app.cache.entry;

import app.common.data.AppConfig;
import app.common.data.DownloadConfig;
import app.common.data.DownloadInfo;

import app.download.lib.api.base.source.MirrorSource;

import app.download.lib.api.base.util.FileUtils;

import app.core.model.Account2;
import app.download.lib.core.impl.model.Request;
import app.download.lib.core.impl.model.Stats;

import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Download record state that can be converted to and from JSON.
 */
public class SyncRecord {

    // --- Core download fields ---
    public long recordId;
    public long createdAt;
    public String name;
    public int version = 1;
    public String type;
    public boolean enabled = true;
    public long fetchedAt;
    public JSONObject extras;
    public int category;
    public String source;
    public int pageIndex;
    public boolean premium;
    public int retryLimit;
    public String appKey;
    public String appSecret;
    public String url;
    public boolean cached = false;

    // --- Sync fields ---
    public long lastAccessed;
    public int attemptCount = 0;
    public int errorCount = 0;
    public boolean paused = false;
    public boolean debugMode = false;
    public final AtomicBoolean running = new AtomicBoolean(false);
    public final AtomicBoolean closed = new AtomicBoolean(false);
    public String mirrorUrl;
    public int batchSize;
    public int batchLimit;
    public int priority;
    public String hash;
    public String groupKey;

    // --- Runtime fields ---
    public long startedAt;
    public long finishedAt;
    public int resultCode;
    public String tag;
    public boolean verified;
    public String sessionToken;

    public SyncRecord() {
    }

    public SyncRecord(DownloadInfo downloadInfo, AppConfig appConfig, DownloadConfig asyncConfig) {
        this(downloadInfo, appConfig, asyncConfig, 0);
    }

    public SyncRecord(DownloadInfo downloadInfo, AppConfig appConfig, DownloadConfig asyncConfig, int pageIndex) {
        this.recordId = downloadInfo.getId();
        this.createdAt = downloadInfo.getCreatedAt();
        this.name = downloadInfo.getName();
        this.type = downloadInfo.getType();
        this.extras = downloadInfo.getExtras();
        this.enabled = downloadInfo.isEnabled();
        this.category = downloadInfo.getCategory();
        this.source = downloadInfo.getSource();
        this.url = downloadInfo.getUrl();
        if (downloadInfo.getMirrorSource() != null) {
            this.mirrorUrl = downloadInfo.getMirrorSource().getUrl();
        }
        this.priority = downloadInfo.getPriority();
        this.hash = downloadInfo.getHash();
        this.groupKey = downloadInfo.getGroupKey();
        this.appKey = appConfig.getAppKey();
        this.appSecret = appConfig.getAppSecret();
        this.premium = appConfig.isPremium();
        this.cached = asyncConfig.isCached();
        this.batchSize = asyncConfig.getBatchSize();
        this.batchLimit = asyncConfig.getBatchLimit();
        this.pageIndex = pageIndex;
        this.fetchedAt = System.currentTimeMillis();
        this.lastAccessed = this.fetchedAt;
        this.tag = downloadInfo.getGroupKey();
        this.debugMode = downloadInfo.isDebugMode();
    }

    public static SyncRecord fromJson(JSONObject obj) {
        if (obj == null) return null;
        SyncRecord record = new SyncRecord();
        try {
            record.setRecordId(FileUtils.getLong(obj, StringDecoder.decode("")));
            record.setCreatedAt(FileUtils.getLong(obj, StringDecoder.decode("")));
            record.setName(obj.optString(StringDecoder.decode("")));
            record.setVersion(obj.optInt(StringDecoder.decode("")));
            record.setType(obj.optString(StringDecoder.decode("")));
            record.setEnabled(obj.optBoolean(StringDecoder.decode("")));
            record.setFetchedAt(FileUtils.getLong(obj, StringDecoder.decode("")));
            record.setCategory(obj.optInt(StringDecoder.decode("")));
            record.setSource(obj.optString(StringDecoder.decode("")));
            record.setPageIndex(obj.optInt(StringDecoder.decode("")));
            record.setPremium(obj.optBoolean(StringDecoder.decode("")));
            record.setRetryLimit(obj.optInt(StringDecoder.decode("")));
            record.setAppKey(obj.optString(StringDecoder.decode("")));
            record.setAppSecret(obj.optString(StringDecoder.decode("")));
            record.setUrl(obj.optString(StringDecoder.decode("")));
            record.setCached(obj.optBoolean(StringDecoder.decode("")));
            record.running.set(obj.optBoolean(StringDecoder.decode("")));
            record.closed.set(obj.optBoolean(StringDecoder.decode("")));
            record.setStatusCode(obj.optInt(StringDecoder.decode("")));
            record.setLabel(obj.optString(StringDecoder.decode("")));
            record.setMirrorUrl(obj.optString(StringDecoder.decode("")));
            record.setBatchSize(obj.optInt(StringDecoder.decode("")));
            record.setBatchLimit(obj.optInt(StringDecoder.decode("")));
            record.setPriority(obj.optInt(StringDecoder.decode("")));
            record.setHash(obj.optString(StringDecoder.decode("")));
            record.setAttemptCount(obj.optInt(StringDecoder.decode(""), 0));
            record.setLastAccessed(FileUtils.getLong(obj, StringDecoder.decode("")));
            record.setErrorCount(obj.optInt(StringDecoder.decode("")));
            record.setStartedAt(FileUtils.getLong(obj, StringDecoder.decode("")));
            record.setFinishedAt(FileUtils.getLong(obj, StringDecoder.decode("")));
            record.setResultCode(obj.optInt(StringDecoder.decode("")));
            record.setSessionToken(obj.optString(StringDecoder.decode("")));
            record.setExpiresAt(obj.optLong(StringDecoder.decode("")));
            record.setLastUpdated(obj.optLong(StringDecoder.decode("")));
            record.setGroupKey(obj.optString(StringDecoder.decode("")));
            record.setPaused(obj.optBoolean(StringDecoder.decode("")));
            record.setTag(obj.optString(StringDecoder.decode("")));
            record.setDebugMode(obj.optBoolean(StringDecoder.decode("")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            record.setExtras(obj.optJSONObject(StringDecoder.decode("")));
        } catch (Exception e) {
            record.setExtras((JSONObject) null);
        }
        return record;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getVersion() {
        return version;
    }

    public String getType() {
        return type;
    }

    public long getFetchedAt() {
        return fetchedAt;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public JSONObject getExtras() {
        return extras;
    }

    public int getCategory() {
        return category;
    }

    public String getSource() {
        return source;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public boolean isPremium() {
        return premium;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public boolean isCached() {
        return cached;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getUrl() {
        return url;
    }

    public String getMirrorUrl() {
        return mirrorUrl;
    }

    public void setAttemptCount(int count) {
        this.attemptCount = count;
    }

    public void setLastAccessed(long time) {
        this.lastAccessed = time;
    }

    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setIgnored(boolean ignored) {
        // ignore
    }

    public long getTtlMillis() {
        return ttlMillis;
    }

    public void setErrorCount(int count) {
        this.errorCount = count;
    }

    public void setStartedAt(long time) {
        this.startedAt = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public String getHash() {
        return hash;
    }

    public void setResultCode(int code) {
        this.resultCode = code;
    }

    public void setFinishedAt(long time) {
        this.finishedAt = time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatusCode(int code) {
        this.statusCode = code;
    }

    public void setRecordId(long id) {
        this.recordId = id;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setAppKey(String key) {
        this.appKey = key;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setCreatedAt(long time) {
        this.createdAt = time;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setAppSecret(String secret) {
        this.appSecret = secret;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setFetchedAt(long time) {
        if (time > 0) this.fetchedAt = time;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDebugMode(boolean mode) {
        this.debugMode = mode;
    }

    public void setPageIndex(int index) {
        this.pageIndex = index;
    }

    public void setTtlMillis(long ttl) {
        this.ttlMillis = ttl;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public void setMirrorUrl(String url) {
        this.mirrorUrl = url;
    }

    public void setPendingSync(boolean pending) {
        // transient field
        this.pendingSync = pending;
    }

    public void setRetryLimit(int limit) {
        this.retryLimit = limit;
    }

    public void setLastUpdated(long time) {
        this.lastUpdated = time;
    }

    public void setBatchSize(int size) {
        this.batchSize = size;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public String getTag() {
        return tag;
    }

    public void setSessionToken(String token) {
        this.sessionToken = token;
    }

    public void setBatchLimit(int limit) {
        this.batchLimit = limit;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setGroupKey(String key) {
        this.groupKey = key;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isPendingSync() {
        return pendingSync;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put(StringDecoder.decode(""), recordId);
            obj.put(StringDecoder.decode(""), createdAt);
            obj.put(StringDecoder.decode(""), name);
            obj.put(StringDecoder.decode(""), version);
            obj.put(StringDecoder.decode(""), type);
            obj.put(StringDecoder.decode(""), enabled);
            obj.put(StringDecoder.decode(""), fetchedAt);
            obj.put(StringDecoder.decode(""), extras);
            obj.put(StringDecoder.decode(""), category);
            obj.put(StringDecoder.decode(""), source);
            obj.put(StringDecoder.decode(""), pageIndex);
            obj.put(StringDecoder.decode(""), premium);
            obj.put(StringDecoder.decode(""), retryLimit);
            obj.put(StringDecoder.decode(""), appKey);
            obj.put(StringDecoder.decode(""), appSecret);
            obj.put(StringDecoder.decode(""), url);
            obj.put(StringDecoder.decode(""), cached);
            obj.put(StringDecoder.decode(""), running.get());
            obj.put(StringDecoder.decode(""), closed.get());
            obj.put(StringDecoder.decode(""), statusCode);
            obj.put(StringDecoder.decode(""), label);
            obj.put(StringDecoder.decode(""), mirrorUrl);
            obj.put(StringDecoder.decode(""), batchSize);
            obj.put(StringDecoder.decode(""), batchLimit);
            obj.put(StringDecoder.decode(""), priority);
            obj.put(StringDecoder.decode(""), hash);
            obj.put(StringDecoder.decode(""), this.attemptCount);
            obj.put(StringDecoder.decode(""), lastAccessed == 0 ? fetchedAt : lastAccessed);
            obj.put(StringDecoder.decode(""), errorCount);
            obj.put(StringDecoder.decode(""), startedAt);
            obj.put(StringDecoder.decode(""), finishedAt);
            obj.put(StringDecoder.decode(""), resultCode);
            obj.put(StringDecoder.decode(""), paused);
            obj.put(StringDecoder.decode(""), tag);
            obj.put(StringDecoder.decode(""), debugMode);
            obj.put(StringDecoder.decode(""), sessionToken);
            obj.put(StringDecoder.decode(""), lastUpdated);
            obj.put(StringDecoder.decode(""), expiresAt);
            obj.put(StringDecoder.decode(""), groupKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    public Request toRequest() {
        Request.RequestBuilder builder = new Request.RequestBuilder()
                .setId(recordId)
                .setCreatedAt(createdAt)
                .setName(name)
                .setType(type)
                .setExtras(extras)
                .setEnabled(enabled)
                .setCategory(category)
                .setSource(source)
                .setUrl(url)
                .setPriority(priority)
                .setGroupKey(groupKey)
                .setHash(hash);
        if (!TextUtils.isEmpty(mirrorUrl)) {
            builder.setMirrorSource(new MirrorSource(mirrorUrl, null, null));
        }
        return builder.build();
    }

    public Account2 toAuthInfo() {
        return new Account2.AccountBuilder()
                .setAppKey(appKey)
                .setAppSecret(appSecret)
                .setPremium(premium)
                .build();
    }

    public Stats toStats() {
        return new Stats.ConfigBuilder()
                .setCached(cached)
                .setBatchSize(batchSize)
                .setBatchLimit(batchLimit)
                .build();
    }

    public int getAttemptCount() {
        return attemptCount;
    }

    public synchronized void incrementAttemptCount() {
        attemptCount++;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public synchronized void incrementErrorCount() {
        errorCount++;
    }

    public long getLastAccessed() {
        return lastAccessed == 0 ? fetchedAt : lastAccessed;
    }

    // --- Additional fields ---
    public long lastUpdated;
    public int statusCode;
    public String label;
    public transient boolean pendingSync;
    public long ttlMillis = -1;
    public long expiresAt;

    public long getStartedAt() {
        return startedAt;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getLabel() {
        return label;
    }

    public long getRecordId() {
        return recordId;
    }

    public String getClickTag() {
        return appKey;
    }

    public String getRefer() {
        return appSecret;
    }

    public String getClickLabel() {
        return label;
    }

    public void setOpenUrl(String url) {
        this.mirrorUrl = url;
    }

    public void setStatus(int status) {
        this.statusCode = status;
    }

    public void setTimestamp(long time) {
        this.lastUpdated = time;
    }

    public void setSource(int source) {
        this.source = String.valueOf(source);
    }
}
