/*
 * Holds the SDK's global and per-slot ad settings in public fields. updateFromJson fills them from
 * a JSON settings object, and loadLocalConfig restores them from local storage. Both methods, and
 * saveConfig, pick the store through MultiProcessChecker.isMultiProcess(): a MultiProcessClient
 * that takes a file name and a key for each value, or an SpHelper opened by getSpHelper.
 * updateFromJson overwrites the fields, notifies DownloadCleaner and then persists them, so a
 * later loadLocalConfig sees the same values. Per-slot settings become SlotConfig objects keyed by
 * slot id, and a lookup of an unknown id falls back to a fresh default config; several slot
 * getters read through SdkContext.getConfigManager() rather than this instance.
 */
package com.bytedance.sdk.openadsdk.core.settings;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.model.CacheEntry;
import com.bytedance.sdk.openadsdk.core.widget.webview.cache.WebResourceCache;
import com.bytedance.sdk.openadsdk.downloadnew.control.DownloadCleaner;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessChecker;
import com.bytedance.sdk.openadsdk.multipro.storage.MultiProcessClient;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.bytedance.sdk.openadsdk.utils.NetworkUtils;
import com.bytedance.sdk.openadsdk.utils.SpHelper;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigManager implements AdConfigCallback {

    /**
     * retryTimes, maxRetryTimes and feedbackMode are read together from one nested object in
     * updateFromJson; when that object is missing, all three keep their current values.
     */
    public int retryTimes = 0;
    public int maxRetryTimes = -1;
    public String appName = StringDecoder.decode("");
    public String appDescription = StringDecoder.decode("");
    public String appId;
    public String reportUrl;
    public String crashUrl;
    /**
     * Kept in milliseconds. updateFromJson multiplies the incoming value by 1000, so an incoming
     * 10 gives the default 10000.
     */
    public long requestIntervalMs = 10000L;
    public int maxRequestCount = 50;
    public int requestTimeoutSeconds = 5;
    public String landingPageUrl;
    public int reportIntervalSeconds = 30;
    public int cacheExpireSeconds = 3600;
    public String permissionUrl;
    public String policyUrl;
    public int cacheMode;
    public int sendMode;
    public int fetchSwitch = 1;
    public int timeoutSeconds = 5;
    public int splashSwitch = 0;
    public int interstitialSwitch = 1;
    public int preloadCount = 0;
    public String extraParams;
    public int imageQuality = 100;
    public int timeoutMs = 3000;
    /**
     * Set to System.currentTimeMillis() on every updateFromJson and then persisted, so after a
     * reload it still holds the time the last update was applied.
     */
    public long lastUpdateTime = 0L;
    public int networkMode = 1;
    public int maxCacheSizeMb = 30;
    public int debugEnabled = 1;
    /**
     * isConfigReady is true only when this is 1. updateFromJson changes it only when its nested
     * object is present, and loadLocalConfig assigns it after every other field.
     */
    public int configStatus = 0;
    /**
     * Parsed form of extraDataJson, and the two are set together. When no object is present,
     * extraData is null and extraDataJson is "".
     */
    public JSONObject extraData = null;
    public String extraDataJson = "";
    /** App downloads of ads: whether opening an ad's app marks its download, the confirm policy (-1: by the host's
     *  network types) and the size above which a download is confirmed. The settings name none of them yet. */
    public boolean autoClear;
    public int downloadPolicy = -1;
    public long downloadLimit;
    /**
     * Parsed slot settings keyed by SlotConfig.slotId, where a later entry with the same id
     * replaces an earlier one. Both load and update clear and refill the map only when they get a
     * non-empty slot array.
     */
    public Map<String, SlotConfig> slotConfigs = new HashMap<>();
    public Map<String, SlotOverride> slotOverrides = new HashMap<>();
    /**
     * Read only when createDefaultSlotConfig builds a fallback, so a listed id without a parsed
     * config reports enabled 0. A parsed config for the same id ignores this set.
     */
    public Set<String> blockedSlots = new HashSet<>();
    /**
     * whiteList and blackList are cleared and refilled in place on every load and update, so these
     * synchronized set objects stay the same across updates.
     */
    public Set<String> whiteList = Collections.synchronizedSet(new HashSet<>());
    public Set<String> blackList = Collections.synchronizedSet(new HashSet<>());
    /**
     * Each load, and each update carrying its object, clears this set and then replaces it with
     * the plain set returned by removeEmptyStrings. Code holding the earlier reference won't see
     * the later contents.
     */
    public Set<String> fileWhiteList = Collections.synchronizedSet(new HashSet<>());
    /**
     * Copy-on-write, so readers of the list returned by getItems can iterate while an update
     * clears and refills it.
     */
    public List<ConfigItem> thirdPartyItems = new CopyOnWriteArrayList<>();
    public Set<String> pendingSlots = Collections.synchronizedSet(new HashSet<>());
    public int feedbackMode = 0;
    public String userAgent = StringDecoder.decode("");
    /**
     * Opens the preferences helper under a fixed name with the SDK context. It is used only on the
     * branches where isMultiProcess() is false.
     */
    private SpHelper getSpHelper() {
        Context context = SdkContext.getContext();
        return SpHelper.getInstance(StringDecoder.decode(""), context);
    }
    /**
     * Fallback for getSlotRetryCount when no slot id is given or the slot reports -1: 20 when
     * isFeed is true, otherwise 5.
     */
    private int getDefaultRetryCount(boolean isFeed) {
        return isFeed ? 20 : 5;
    }
    public int getFeedbackMode() {
        return this.feedbackMode;
    }
    public int getImageQuality() {
        return this.imageQuality;
    }
    /**
     * A value of zero or less is replaced by 3000 and written back to the field. For example, 0
     * returns 3000 on this call and every later one, but storage changes only on the next
     * saveConfig.
     */
    public int getTimeoutMs() {
        if (this.timeoutMs <= 0) {
            this.timeoutMs = 3000;
        }
        return this.timeoutMs;
    }
    /**
     * Copies the set into a new array. It returns null, not an empty array, when the set is null
     * or empty or when anything throws, so callers must check for null.
     */
    public String[] getFileWhiteList() {
        try {
            if (this.fileWhiteList == null || this.fileWhiteList.size() == 0) {
                return null;
            }
            String[] result = new String[this.fileWhiteList.size()];
            return this.fileWhiteList.toArray(result);
        } catch (Throwable th) {
            return null;
        }
    }
    public int getRequestTimeoutSeconds() {
        return this.requestTimeoutSeconds;
    }
    /**
     * Returns the live list, not a copy. updateFromJson and loadLocalConfig clear and refill it in
     * place.
     */
    public List<ConfigItem> getItems() {
        return this.thirdPartyItems;
    }
    /**
     * Every slot field is read with optInt, so a missing or non-numeric key yields the default
     * shown instead of failing. Only a null object returns null. The slot id comes from optString,
     * so an object without one is keyed by "" in slotConfigs. Setters take the variables by name,
     * not in read order: optInt14 feeds priority, while optInt12 and optInt13 feed frequency and
     * retryTimes.
     */
    public static SlotConfig parseSlotConfig(JSONObject jSONObject) {
        if (jSONObject == null) {
            return null;
        }
        String string = jSONObject.optString(StringDecoder.decode(""));
        int optInt = jSONObject.optInt(StringDecoder.decode(""), 1);
        int optInt2 = jSONObject.optInt(StringDecoder.decode(""), 1);
        int optInt3 = jSONObject.optInt(StringDecoder.decode(""), 2);
        int optInt4 = jSONObject.optInt(StringDecoder.decode(""), 1);
        int optInt5 = jSONObject.optInt(StringDecoder.decode(""), 1);
        int optInt6 = jSONObject.optInt(StringDecoder.decode(""), 100);
        int optInt7 = jSONObject.optInt(StringDecoder.decode(""), 0);
        int optInt8 = jSONObject.optInt(StringDecoder.decode(""), 2);
        int optInt9 = jSONObject.optInt(StringDecoder.decode(""), 1);
        int optInt10 = jSONObject.optInt(StringDecoder.decode(""), 3);
        int optInt11 = jSONObject.optInt(StringDecoder.decode(""), -1);
        int optInt12 = jSONObject.optInt(StringDecoder.decode(""), -1);
        int optInt13 = jSONObject.optInt(StringDecoder.decode(""), -1);
        int optInt14 = jSONObject.optInt(StringDecoder.decode(""), 2);
        int optInt15 = jSONObject.optInt(StringDecoder.decode(""), 1);
        int optInt16 = jSONObject.optInt(StringDecoder.decode(""), 0);
        int optInt17 = jSONObject.optInt(StringDecoder.decode(""), 1500);
        int optInt18 = jSONObject.optInt(StringDecoder.decode(""), 2);
        int optInt19 = jSONObject.optInt(StringDecoder.decode(""), -1);
        int optInt20 = jSONObject.optInt(StringDecoder.decode(""), 20);
        int optInt21 = jSONObject.optInt(StringDecoder.decode(""), -1);
        int optInt22 = jSONObject.optInt(StringDecoder.decode(""), 0);
        int bidType = jSONObject.optInt(StringDecoder.decode(""), 0);
        int optInt23 = jSONObject.optInt(StringDecoder.decode(""), 5);
        JSONArray extra = jSONObject.optJSONArray(StringDecoder.decode(""));
        return SlotConfig.builder().slotId(string).retryCount(optInt).enabled(optInt2).preloadCount(optInt3).autoPlay(optInt4).cacheable(optInt5).sizeLimit(optInt6).timeout(optInt7).delay(optInt8).preload(optInt9).fetchLimit(optInt10).requestCount(optInt11).priority(optInt14).frequency(optInt12).retryTimes(optInt13).showCount(optInt15).preloadEnabled(optInt16).timeoutMs(optInt17).interactive(optInt18).networkType(optInt19).rank(optInt21).waitSeconds(optInt20).bidType(bidType).extraFlag(optInt22).silent(optInt23).extra(extra);
    }
    /**
     * Looks the slot up through the shared config manager. For example, a parsed slot with
     * retryCount -1 asked with isFeed true returns 20. A slot with no parsed config gets the
     * default config's retryCount of 1, so it doesn't hit the fallback.
     */
    public int getSlotRetryCount(String str, boolean z) {
        if (str == null) {
            return getDefaultRetryCount(z);
        }
        int i = SdkContext.getConfigManager().getSlotConfig(String.valueOf(str)).retryCount;
        if (i == -1) {
            return getDefaultRetryCount(z);
        }
        return i;
    }
    /**
     * Stores the raw value in cacheMode first, then returns it only if it is 0 to 3; any other
     * value returns 1. The caller writes the result back into cacheMode, so an incoming 7 ends as
     * 1. A missing key reads as 1.
     */
    private int parseCacheMode(JSONObject jSONObject) {
        this.cacheMode = jSONObject.optInt(StringDecoder.decode(""), 1);
        switch (this.cacheMode) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                return 1;
        }
    }
    /**
     * Works like parseCacheMode for sendMode: 0 and 1 pass through, and any other value, such as
     * 5, ends as 1 once the caller stores the result.
     */
    private int parseSendMode(JSONObject jSONObject) {
        this.sendMode = jSONObject.optInt(StringDecoder.decode(""), 1);
        switch (this.sendMode) {
            case 0:
                return 0;
            case 1:
                return 1;
            default:
                return 1;
        }
    }
    /**
     * Rebuilds thirdPartyItems from stored JSON text. Null text leaves the list as it is. The list
     * is cleared only after the text parses as an array, so unparsable text keeps the old items.
     * Errors are printed, not thrown. Like updateFromJson, it schedules ServiceWakeTask after the
     * items are loaded.
     */
    private void parseThirdPartyItems(String itemsJson) {
        if (itemsJson == null) {
            return;
        }
        try {
            JSONArray array2 = new JSONArray(itemsJson);
            this.thirdPartyItems.clear();
            int length = array2.length();
            for (int i = 0; i < length; i++) {
                ConfigItem item = new ConfigItem();
                JSONObject json = array2.optJSONObject(i);
                item.name = json.optString(StringDecoder.decode(""));
                item.value = json.optString(StringDecoder.decode(""));
                item.extra = json.optString(StringDecoder.decode(""));
                item.type = json.optInt(StringDecoder.decode(""));
                this.thirdPartyItems.add(item);
            }
            ServiceWakeTask.getInstance().schedule();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
    /**
     * Always returns a new HashSet and never the input. Null and empty entries are dropped, so
     * {"a", "", null} gives {"a"}. Null input, or any throw while copying, gives an empty set.
     */
    public static Set<String> removeEmptyStrings(Set<String> input) {
        try {
            if (input == null) {
                return new HashSet<>();
            }
            Set<String> result = new HashSet<>();
            for (String s : input) {
                if (!TextUtils.isEmpty(s)) {
                    result.add(s);
                }
            }
            return result;
        } catch (Throwable th) {
            return new HashSet<>();
        }
    }
    /**
     * Writes the current fields to whichever store the process mode selects, and both branches
     * write the same set of values. Optional strings and the slot and item arrays are written only
     * when non-empty, so an earlier stored value survives a missing one. updateFromJson removes
     * the report and crash URL keys itself when the settings carry none.
     */
    private void saveConfig(String slotsJson, String itemsJson) {
        // Each MultiProcessClient call takes a file name, a key and a value. The multi-process
        // branch of loadLocalConfig must read the same pairs back with matching defaults.
        if (MultiProcessChecker.isMultiProcess()) {
            MultiProcessClient.putString(StringDecoder.decode(""), StringDecoder.decode(""), this.appName);
            MultiProcessClient.putString(StringDecoder.decode(""), StringDecoder.decode(""), this.appDescription);
            MultiProcessClient.putString(StringDecoder.decode(""), StringDecoder.decode(""), this.appId);
            MultiProcessClient.putLong(StringDecoder.decode(""), StringDecoder.decode(""), Long.valueOf(this.requestIntervalMs));
            MultiProcessClient.putInt(StringDecoder.decode(""), StringDecoder.decode(""), Integer.valueOf(this.maxRequestCount));
            MultiProcessClient.putInt(StringDecoder.decode(""), StringDecoder.decode(""), Integer.valueOf(this.networkMode));
            MultiProcessClient.putInt(StringDecoder.decode(""), StringDecoder.decode(""), Integer.valueOf(this.maxCacheSizeMb));
            MultiProcessClient.putInt(StringDecoder.decode(""), StringDecoder.decode(""), Integer.valueOf(this.debugEnabled));
            MultiProcessClient.putInt(StringDecoder.decode(""), StringDecoder.decode(""), Integer.valueOf(this.reportIntervalSeconds));
            MultiProcessClient.putInt(StringDecoder.decode(""), StringDecoder.decode(""), Integer.valueOf(this.requestTimeoutSeconds));
            MultiProcessClient.putInt(StringDecoder.decode(""), StringDecoder.decode(""), Integer.valueOf(this.cacheExpireSeconds));
            MultiProcessClient.putInt(StringDecoder.decode(""), StringDecoder.decode(""), Integer.valueOf(this.fetchSwitch));
            MultiProcessClient.putInt(StringDecoder.decode(""), StringDecoder.decode(""), Integer.valueOf(this.timeoutSeconds));
            MultiProcessClient.putInt(StringDecoder.decode(""), StringDecoder.decode(""), Integer.valueOf(this.cacheMode));
            MultiProcessClient.putInt(StringDecoder.decode(""), StringDecoder.decode(""), Integer.valueOf(this.sendMode));
            MultiProcessClient.putInt(StringDecoder.decode(""), StringDecoder.decode(""), Integer.valueOf(this.splashSwitch));
            MultiProcessClient.putInt(StringDecoder.decode(""), StringDecoder.decode(""), Integer.valueOf(this.interstitialSwitch));
            MultiProcessClient.putString(StringDecoder.decode(""), StringDecoder.decode(""), this.permissionUrl);
            MultiProcessClient.putString(StringDecoder.decode(""), StringDecoder.decode(""), this.policyUrl);
            MultiProcessClient.putInt(StringDecoder.decode(""), StringDecoder.decode(""), Integer.valueOf(this.preloadCount));
            MultiProcessClient.putInt(StringDecoder.decode(""), StringDecoder.decode(""), Integer.valueOf(this.imageQuality));
            MultiProcessClient.putInt(StringDecoder.decode(""), StringDecoder.decode(""), Integer.valueOf(this.timeoutMs));
            MultiProcessClient.putStringSet(StringDecoder.decode(""), StringDecoder.decode(""), this.fileWhiteList);
            MultiProcessClient.putLong(StringDecoder.decode(""), StringDecoder.decode(""), Long.valueOf(this.lastUpdateTime));
            MultiProcessClient.putStringSet(StringDecoder.decode(""), StringDecoder.decode(""), this.whiteList);
            MultiProcessClient.putStringSet(StringDecoder.decode(""), StringDecoder.decode(""), this.blackList);
            MultiProcessClient.putInt(StringDecoder.decode(""), StringDecoder.decode(""), Integer.valueOf(this.retryTimes));
            MultiProcessClient.putInt(StringDecoder.decode(""), StringDecoder.decode(""), Integer.valueOf(this.maxRetryTimes));
            MultiProcessClient.putInt(StringDecoder.decode(""), StringDecoder.decode(""), Integer.valueOf(this.feedbackMode));
            MultiProcessClient.putString(StringDecoder.decode(""), StringDecoder.decode(""), this.userAgent);
            MultiProcessClient.putString(StringDecoder.decode(""), StringDecoder.decode(""), this.extraDataJson);
            MultiProcessClient.putInt(StringDecoder.decode(""), StringDecoder.decode(""), Integer.valueOf(this.configStatus));
            if (!TextUtils.isEmpty(this.reportUrl)) {
                MultiProcessClient.putString(StringDecoder.decode(""), StringDecoder.decode(""), this.reportUrl);
            }
            if (!TextUtils.isEmpty(this.crashUrl)) {
                MultiProcessClient.putString(StringDecoder.decode(""), StringDecoder.decode(""), this.crashUrl);
            }
            if (!TextUtils.isEmpty(itemsJson)) {
                MultiProcessClient.putString(StringDecoder.decode(""), StringDecoder.decode(""), itemsJson);
            }
            // slotsJson and itemsJson are null when updateFromJson saw no such array, so the
            // previously stored text stays in place.
            if (!TextUtils.isEmpty(slotsJson)) {
                MultiProcessClient.putString(StringDecoder.decode(""), StringDecoder.decode(""), slotsJson);
            }
            if (!TextUtils.isEmpty(this.landingPageUrl)) {
                MultiProcessClient.putString(StringDecoder.decode(""), StringDecoder.decode(""), this.landingPageUrl);
            }
            if (!TextUtils.isEmpty(this.extraParams)) {
                MultiProcessClient.putString(StringDecoder.decode(""), StringDecoder.decode(""), this.extraParams);
                // Ends the multi-process branch here so the SpHelper writes below run only in
                // single-process mode.
                return;
            }
            return;
        }
        // Single-process branch, which writes the same values as the branch above through the
        // preferences helper opened by getSpHelper.
        SpHelper sp = getSpHelper();
        sp.putString(StringDecoder.decode(""), this.appName);
        sp.putString(StringDecoder.decode(""), this.appDescription);
        sp.putString(StringDecoder.decode(""), this.appId);
        sp.putLong(StringDecoder.decode(""), this.requestIntervalMs);
        sp.putInt(StringDecoder.decode(""), this.maxRequestCount);
        sp.putInt(StringDecoder.decode(""), this.networkMode);
        sp.putInt(StringDecoder.decode(""), this.maxCacheSizeMb);
        sp.putInt(StringDecoder.decode(""), this.debugEnabled);
        sp.putInt(StringDecoder.decode(""), this.reportIntervalSeconds);
        sp.putInt(StringDecoder.decode(""), this.cacheExpireSeconds);
        sp.putInt(StringDecoder.decode(""), this.fetchSwitch);
        sp.putInt(StringDecoder.decode(""), this.timeoutSeconds);
        sp.putString(StringDecoder.decode(""), this.permissionUrl);
        sp.putString(StringDecoder.decode(""), this.policyUrl);
        sp.putInt(StringDecoder.decode(""), this.cacheMode);
        sp.putInt(StringDecoder.decode(""), this.sendMode);
        sp.putInt(StringDecoder.decode(""), this.splashSwitch);
        sp.putInt(StringDecoder.decode(""), this.interstitialSwitch);
        sp.putInt(StringDecoder.decode(""), this.preloadCount);
        sp.putInt(StringDecoder.decode(""), this.imageQuality);
        sp.putInt(StringDecoder.decode(""), this.timeoutMs);
        sp.putStringSet(StringDecoder.decode(""), this.fileWhiteList);
        sp.putLong(StringDecoder.decode(""), this.lastUpdateTime);
        sp.putStringSet(StringDecoder.decode(""), this.whiteList);
        sp.putStringSet(StringDecoder.decode(""), this.blackList);
        sp.putInt(StringDecoder.decode(""), this.retryTimes);
        sp.putInt(StringDecoder.decode(""), this.maxRetryTimes);
        sp.putString(StringDecoder.decode(""), this.userAgent);
        sp.putInt(StringDecoder.decode(""), this.feedbackMode);
        sp.putString(StringDecoder.decode(""), this.extraDataJson);
        sp.putInt(StringDecoder.decode(""), this.configStatus);
        if (!TextUtils.isEmpty(this.reportUrl)) {
            sp.putString(StringDecoder.decode(""), this.reportUrl);
        }
        if (!TextUtils.isEmpty(this.crashUrl)) {
            sp.putString(StringDecoder.decode(""), this.crashUrl);
        }
        sp.putInt(StringDecoder.decode(""), this.requestTimeoutSeconds);
        if (!TextUtils.isEmpty(itemsJson)) {
            sp.putString(StringDecoder.decode(""), itemsJson);
        }
        if (!TextUtils.isEmpty(slotsJson)) {
            sp.putString(StringDecoder.decode(""), slotsJson);
        }
        if (!TextUtils.isEmpty(this.landingPageUrl)) {
            sp.putString(StringDecoder.decode(""), this.landingPageUrl);
        }
        if (!TextUtils.isEmpty(this.extraParams)) {
            sp.putString(StringDecoder.decode(""), this.extraParams);
        }
    }
    /**
     * Builds a new SlotConfig on every call and never stores it, so changes made to the returned
     * object are lost. It doesn't set delay, preloadEnabled, timeoutMs, interactive, bidType or
     * extraFlag. Those keep the builder's own defaults instead of parseSlotConfig's 2, 0, 1500, 2,
     * 0 and 0.
     */
    private SlotConfig createDefaultSlotConfig(String slotId) {
        int enabled;
        if (this.blockedSlots.contains(slotId)) {
            enabled = 0;
        } else {
            enabled = 1;
        }
        return SlotConfig.builder().slotId(slotId).retryCount(1).enabled(enabled).preloadCount(2).autoPlay(1).cacheable(1).sizeLimit(100).timeout(0).preload(1).fetchLimit(3).requestCount(-1).frequency(-1).priority(2).retryTimes(-1).showCount(1).networkType(-1).rank(-1).waitSeconds(20).silent(5).extra((JSONArray) null);
    }
    public int getRetryTimes() {
        return this.retryTimes;
    }
    public JSONObject getExtraData() {
        return this.extraData;
    }
    public boolean isConfigReady() {
        return this.configStatus == 1;
    }
    public int getSlotFrequency(int slotType) {
        return getSlotConfig(String.valueOf(slotType)).frequency;
    }
    /**
     * Never returns null. An id missing from slotConfigs gets a fresh default, so
     * getSlotConfig("x") for an id in blockedSlots reports enabled 0.
     */
    public SlotConfig getSlotConfig(String slotId) {
        SlotConfig config = this.slotConfigs.get(slotId);
        return config != null ? config : createDefaultSlotConfig(slotId);
    }
    /**
     * Restores every field from the store that matches the process mode. Its defaults equal the
     * field initializers, so a first run with nothing stored leaves most values where they
     * started. Everything must be read before configStatus is assigned and DownloadCleaner is
     * told, so those two steps come last.
     */
    @Override
    public void loadLocalConfig() {
        int status;
        if (MultiProcessChecker.isMultiProcess()) {
            this.appName = MultiProcessClient.getString(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
            this.appDescription = MultiProcessClient.getString(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
            this.appId = MultiProcessClient.getString(StringDecoder.decode(""), StringDecoder.decode(""), "");
            this.requestIntervalMs = MultiProcessClient.getLong(StringDecoder.decode(""), StringDecoder.decode(""), 10000L);
            this.maxRequestCount = MultiProcessClient.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 50);
            this.networkMode = MultiProcessClient.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 1);
            this.maxCacheSizeMb = MultiProcessClient.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 30);
            this.debugEnabled = MultiProcessClient.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 1);
            this.reportIntervalSeconds = MultiProcessClient.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 30);
            this.requestTimeoutSeconds = MultiProcessClient.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 5);
            this.cacheExpireSeconds = MultiProcessClient.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 3600);
            this.landingPageUrl = MultiProcessClient.getString(StringDecoder.decode(""), StringDecoder.decode(""), (String) null);
            this.reportUrl = MultiProcessClient.getString(StringDecoder.decode(""), StringDecoder.decode(""), (String) null);
            this.crashUrl = MultiProcessClient.getString(StringDecoder.decode(""), StringDecoder.decode(""), (String) null);
            this.fetchSwitch = MultiProcessClient.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 1);
            this.timeoutSeconds = MultiProcessClient.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 5);
            this.permissionUrl = MultiProcessClient.getString(StringDecoder.decode(""), StringDecoder.decode(""), (String) null);
            this.policyUrl = MultiProcessClient.getString(StringDecoder.decode(""), StringDecoder.decode(""), (String) null);
            this.cacheMode = MultiProcessClient.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 1);
            this.sendMode = MultiProcessClient.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 1);
            this.splashSwitch = MultiProcessClient.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 0);
            this.interstitialSwitch = MultiProcessClient.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 1);
            this.extraParams = MultiProcessClient.getString(StringDecoder.decode(""), StringDecoder.decode(""), (String) null);
            this.preloadCount = MultiProcessClient.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 0);
            this.imageQuality = MultiProcessClient.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 100);
            this.timeoutMs = MultiProcessClient.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 3000);
            // Clears the old set, then replaces it with the stored set filtered by
            // removeEmptyStrings. A missing stored set becomes an empty set, not null.
            this.fileWhiteList.clear();
            this.fileWhiteList = MultiProcessClient.getStringSet(StringDecoder.decode(""), StringDecoder.decode(""), (Set) null);
            this.fileWhiteList = removeEmptyStrings(this.fileWhiteList);
            this.lastUpdateTime = MultiProcessClient.getLong(StringDecoder.decode(""), StringDecoder.decode(""), 0L);
            // whiteList is cleared here and refilled below from the stored set after the retry
            // fields are read. Keep the clear ahead of the refill, or stale ids would remain.
            this.whiteList.clear();
            this.retryTimes = MultiProcessClient.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 0);
            this.maxRetryTimes = MultiProcessClient.getInt(StringDecoder.decode(""), StringDecoder.decode(""), -1);
            this.feedbackMode = MultiProcessClient.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 0);
            this.userAgent = MultiProcessClient.getString(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
            Set<String> whiteListSet = MultiProcessClient.getStringSet(StringDecoder.decode(""), StringDecoder.decode(""), (Set) null);
            if (whiteListSet != null && !whiteListSet.isEmpty()) {
                for (String str : whiteListSet) {
                    this.whiteList.add(str);
                }
            }
            this.blackList.clear();
            Set<String> blackListSet = MultiProcessClient.getStringSet(StringDecoder.decode(""), StringDecoder.decode(""), (Set) null);
            if (blackListSet != null && !blackListSet.isEmpty()) {
                for (String str2 : blackListSet) {
                    this.blackList.add(str2);
                }
            }
            parseThirdPartyItems(MultiProcessClient.getString(StringDecoder.decode(""), StringDecoder.decode(""), (String) null));
            String slotJson = MultiProcessClient.getString(StringDecoder.decode(""), StringDecoder.decode(""), (String) null);
            // The slot map is replaced only when the stored text parses to a non-empty array.
            // Unparsable text throws in the JSONArray constructor before clear(), and the
            // exception is ignored, so the current map survives.
            if (!TextUtils.isEmpty(slotJson)) {
                try {
                    JSONArray slotsArray = new JSONArray(slotJson);
                    int len = slotsArray.length();
                    if (len > 0) {
                        this.slotConfigs.clear();
                        for (int i = 0; i < len; i++) {
                            SlotConfig config = parseSlotConfig(slotsArray.optJSONObject(i));
                            if (config != null) {
                                this.slotConfigs.put(config.slotId, config);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
            this.extraDataJson = MultiProcessClient.getString(StringDecoder.decode(""), StringDecoder.decode(""), "");
            // If the stored text doesn't parse, the exception is printed and extraData keeps its
            // previous object, while extraDataJson already holds the new text.
            if (!TextUtils.isEmpty(this.extraDataJson)) {
                try {
                    this.extraData = new JSONObject(this.extraDataJson);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
            // Held in a local variable so configStatus changes only after every other field has
            // been restored.
            status = MultiProcessClient.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 0);
        } else {
            // Single-process branch. It reads the same values as the multi-process branch above,
            // through the preferences helper, with the same defaults.
            SpHelper sp = getSpHelper();
            this.appName = sp.getString(StringDecoder.decode(""), StringDecoder.decode(""));
            this.appDescription = sp.getString(StringDecoder.decode(""), StringDecoder.decode(""));
            this.appId = sp.getString(StringDecoder.decode(""), "");
            this.requestIntervalMs = sp.getLong(StringDecoder.decode(""), 10000L);
            this.maxRequestCount = sp.getInt(StringDecoder.decode(""), 50);
            this.networkMode = sp.getInt(StringDecoder.decode(""), 1);
            this.maxCacheSizeMb = sp.getInt(StringDecoder.decode(""), 30);
            this.debugEnabled = sp.getInt(StringDecoder.decode(""), 1);
            this.reportIntervalSeconds = sp.getInt(StringDecoder.decode(""), 30);
            this.cacheExpireSeconds = sp.getInt(StringDecoder.decode(""), 3600);
            this.reportUrl = sp.getString(StringDecoder.decode(""));
            this.crashUrl = sp.getString(StringDecoder.decode(""));
            this.requestTimeoutSeconds = sp.getInt(StringDecoder.decode(""), 5);
            this.landingPageUrl = sp.getString(StringDecoder.decode(""), (String) null);
            this.fetchSwitch = sp.getInt(StringDecoder.decode(""), 1);
            this.timeoutSeconds = sp.getInt(StringDecoder.decode(""), 5);
            this.permissionUrl = sp.getString(StringDecoder.decode(""), (String) null);
            this.policyUrl = sp.getString(StringDecoder.decode(""), (String) null);
            this.cacheMode = sp.getInt(StringDecoder.decode(""), 1);
            this.sendMode = sp.getInt(StringDecoder.decode(""), 1);
            this.splashSwitch = sp.getInt(StringDecoder.decode(""), 0);
            this.interstitialSwitch = sp.getInt(StringDecoder.decode(""), 1);
            this.extraParams = sp.getString(StringDecoder.decode(""), (String) null);
            this.preloadCount = sp.getInt(StringDecoder.decode(""), 0);
            this.imageQuality = sp.getInt(StringDecoder.decode(""), 100);
            this.timeoutMs = sp.getInt(StringDecoder.decode(""), 3000);
            this.fileWhiteList.clear();
            this.fileWhiteList = sp.getStringSet(StringDecoder.decode(""), (Set) null);
            this.fileWhiteList = removeEmptyStrings(this.fileWhiteList);
            this.lastUpdateTime = sp.getLong(StringDecoder.decode(""), 0L);
            this.whiteList.clear();
            this.retryTimes = sp.getInt(StringDecoder.decode(""), 0);
            this.maxRetryTimes = sp.getInt(StringDecoder.decode(""), -1);
            this.userAgent = sp.getString(StringDecoder.decode(""), StringDecoder.decode(""));
            this.feedbackMode = sp.getInt(StringDecoder.decode(""), 0);
            Set<String> whiteListSet = sp.getStringSet(StringDecoder.decode(""), (Set) null);
            if (whiteListSet != null && !whiteListSet.isEmpty()) {
                for (String str : whiteListSet) {
                    this.whiteList.add(str);
                }
            }
            this.blackList.clear();
            Set<String> blackListSet = sp.getStringSet(StringDecoder.decode(""), (Set) null);
            if (blackListSet != null && !blackListSet.isEmpty()) {
                for (String str2 : blackListSet) {
                    this.blackList.add(str2);
                }
            }
            parseThirdPartyItems(sp.getString(StringDecoder.decode(""), (String) null));
            String slotJson = sp.getString(StringDecoder.decode(""), (String) null);
            if (!TextUtils.isEmpty(slotJson)) {
                try {
                    JSONArray slotsArray = new JSONArray(slotJson);
                    int len = slotsArray.length();
                    if (len > 0) {
                        this.slotConfigs.clear();
                        for (int i = 0; i < len; i++) {
                            SlotConfig config = parseSlotConfig(slotsArray.optJSONObject(i));
                            if (config != null) {
                                this.slotConfigs.put(config.slotId, config);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
            this.extraDataJson = sp.getString(StringDecoder.decode(""), "");
            if (!TextUtils.isEmpty(this.extraDataJson)) {
                try {
                    this.extraData = new JSONObject(this.extraDataJson);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
            status = sp.getInt(StringDecoder.decode(""), 0);
        }
        this.configStatus = status;
        // Runs after either branch, so download cleanup sees the restored settings.
        DownloadCleaner.onConfigChanged();
    }
    /**
     * A null slot type counts as auto-play without any lookup. Otherwise autoPlay must be exactly
     * 1.
     */
    public boolean isSlotAutoPlay(String slotType) {
        if (slotType == null) {
            return true;
        }
        return SdkContext.getConfigManager().getSlotConfig(String.valueOf(slotType)).autoPlay == 1;
    }
    public boolean isInterstitialSwitch() {
        return this.interstitialSwitch == 1;
    }
    public boolean isSplashSwitch() {
        return this.splashSwitch == 1;
    }
    public String getAppDescription() {
        // A null or empty name falls back to a fixed built-in text instead of being returned
        // empty.
        if (TextUtils.isEmpty(this.appDescription)) {
            return StringDecoder.decode("");
        }
        return this.appDescription;
    }
    /**
     * A slot is silent only when silent is 0. The parse default and the fallback default are both
     * 5, so an unknown slot is not silent.
     */
    public boolean isSlotSilent(String slotId) {
        return getSlotConfig(String.valueOf(slotId)).silent == 0;
    }
    /**
     * Compares enabled with 1. An id in blockedSlots with no parsed config therefore reports
     * false.
     */
    public boolean isAdTypeEnabled(int adType) {
        return getSlotConfig(String.valueOf(adType)).enabled == 1;
    }
    public int getSlotPriority(String slotId) {
        return getSlotConfig(String.valueOf(slotId)).priority;
    }
    public int getMaxRetryTimes() {
        return this.maxRetryTimes;
    }
    /**
     * Converts megabytes to bytes, so 30 gives 31,457,280. The arithmetic is int, so values of
     * 2048 or more overflow.
     */
    public int getMaxCacheSize() {
        return this.maxCacheSizeMb * 1024 * 1024;
    }
    public int getSlotTimeout(String adType) {
        return getSlotConfig(String.valueOf(adType)).timeout;
    }
    /**
     * A null slot id counts as cacheable without any lookup.
     */
    public boolean isSlotCacheable(String slotId) {
        if (slotId == null) {
            return true;
        }
        SlotConfig config = SdkContext.getConfigManager().getSlotConfig(String.valueOf(slotId));
        return config.cacheable == 1;
    }
    public boolean isCacheModeOn() {
        return getCacheMode() != 0;
    }
    /**
     * A null slot id gives 0 without any lookup.
     */
    public int getSlotShowCount(String slotId) {
        if (slotId == null) {
            return 0;
        }
        SlotConfig config = SdkContext.getConfigManager().getSlotConfig(String.valueOf(slotId));
        return config.showCount;
    }
    /**
     * A null slot id gives -1, the same as the parse default.
     */
    public int getSlotRank(String slotId) {
        if (slotId == null) {
            return -1;
        }
        SlotConfig config = SdkContext.getConfigManager().getSlotConfig(String.valueOf(slotId));
        return config.rank;
    }
    /**
     * A null slot id gives 20, unlike parseSlotConfig's default delay of 2.
     */
    public int getSlotDelay(String slotId) {
        if (slotId == null) {
            return 20;
        }
        return SdkContext.getConfigManager().getSlotConfig(String.valueOf(slotId)).delay;
    }
    public int getMaxRequestCount() {
        return this.maxRequestCount;
    }
    public long getRequestInterval() {
        return this.requestIntervalMs;
    }
    /**
     * A null slot id gives 1500, which matches parseSlotConfig's default timeoutMs.
     */
    public int getSlotTimeoutMs(String slotId) {
        if (slotId == null) {
            return 1500;
        }
        return SdkContext.getConfigManager().getSlotConfig(String.valueOf(slotId)).timeoutMs;
    }
    public boolean isInteractive(String slotId) {
        return getSlotConfig(String.valueOf(slotId)).interactive == 1;
    }
    /**
     * There is no null check. String.valueOf turns a null id into the text "null", which normally
     * falls through to a default config with requestCount -1.
     */
    public int getSlotRequestCount(String slotId) {
        return SdkContext.getConfigManager().getSlotConfig(String.valueOf(slotId)).requestCount;
    }
    /**
     * A null slot id gives -1, while a parsed or default config without the key holds 3.
     */
    public int getSlotFetchLimit(String slotId) {
        if (slotId == null) {
            return -1;
        }
        SlotConfig config = SdkContext.getConfigManager().getSlotConfig(String.valueOf(slotId));
        return config.fetchLimit;
    }
    public int getTimeoutSeconds() {
        return this.timeoutSeconds;
    }
    public String getCrashUrl() {
        return this.crashUrl;
    }
    public String getReportUrl() {
        return this.reportUrl;
    }
    // Send mode 0 sends reports over Wi-Fi only.
    public boolean isReportLimited() {
        return getSendMode() == 0;
    }
    /**
     * Returns the raw megabyte value, not the byte count that getMaxCacheSize computes.
     */
    public int getMaxCacheCount() {
        return this.maxCacheSizeMb;
    }
    // Collects the cached entries listed under the given key; null when there are none or on any failure.
    public JSONArray getCachedResources(String key) {
        try {
            Set<String> keys = WebResourceCache.getUrls(key);
            if (keys == null || keys.size() == 0) {
                return null;
            }
            JSONArray array = new JSONArray();
            for (String entryKey : keys) {
                CacheEntry entry = WebResourceCache.getEntry(entryKey);
                if (entry == null) {
                    continue;
                }
                JSONObject object = new JSONObject();
                object.put(StringDecoder.decode(""), entry.getKey());
                object.put(StringDecoder.decode(""), entry.getValue());
                array.put(object);
            }
            return array;
        } catch (Exception e) {
            return null;
        }
    }
    public boolean isFetchSwitch() {
        return this.fetchSwitch == 1;
    }
    public int getNetworkMode() {
        return this.networkMode;
    }
    public int getSendMode() {
        return this.sendMode;
    }
    public int getCacheMode() {
        return this.cacheMode;
    }
    public boolean isSendEnabled() {
        return getSendMode() == 1;
    }
    public int getSlotRetryTimes(String slotId) {
        return getSlotConfig(slotId).retryTimes;
    }
    public boolean isDebugEnabled() {
        return this.debugEnabled == 1;
    }
    public String getAppName() {
        if (TextUtils.isEmpty(this.appName)) {
            return StringDecoder.decode("");
        }
        return this.appName;
    }
    /**
     * networkType 1 allows only Wi-Fi, and 2 allows any connection whose NetworkUtils type isn't
     * 0. Every other value, including the default -1, denies, so a slot without a parsed
     * networkType returns false.
     */
    public boolean isNetworkAllowed(String slotType) {
        int networkType = SdkContext.getConfigManager().getSlotConfig(String.valueOf(slotType)).networkType;
        switch (networkType) {
            case 1:
                return NetworkUtils.isWifi(SdkContext.getContext());
            case 2:
                return NetworkUtils.getNetworkType(SdkContext.getContext()) != 0;
            default:
                return false;
        }
    }
    /**
     * A null slot type gives true. Otherwise the check reads preloadEnabled, whose parse default
     * is 0.
     */
    public boolean isSlotPreloadEnabled(String slotType) {
        if (slotType == null) {
            return true;
        }
        SlotConfig config = SdkContext.getConfigManager().getSlotConfig(String.valueOf(slotType));
        return config.preloadEnabled == 1;
    }
    /**
     * Slot type 0 returns false without any lookup. This check reads the preload field, not
     * preloadEnabled.
     */
    public boolean isPreloadEnabled(int slotType) {
        if (slotType == 0) {
            return false;
        }
        SlotConfig config = SdkContext.getConfigManager().getSlotConfig(String.valueOf(slotType));
        return config.preload == 1;
    }
    public int getSlotPreloadCount(int slotType) {
        return getSlotConfig(String.valueOf(slotType)).preloadCount;
    }
    /**
     * Default configs carry no extra array, so an unknown slot returns false. Any exception also
     * returns false.
     */
    public boolean hasSlotExtra(String slotType) {
        try {
            SlotConfig config = SdkContext.getConfigManager().getSlotConfig(String.valueOf(slotType));
            if (config != null && config.extra != null) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Applies one settings object. A missing top-level key resets its field to the default, but
     * fields inside a nested object change only when that object is present. The object must be
     * non-null, since the first line dereferences it. Field updates come first, then
     * DownloadCleaner is notified, then saveConfig persists the result.
     */
    @Override
    public void updateFromJson(JSONObject json) {
        JSONObject routeInfo = json.optJSONObject(StringDecoder.decode(""));
        if (routeInfo != null) {
            this.retryTimes = routeInfo.optInt(StringDecoder.decode(""), 0);
            this.maxRetryTimes = routeInfo.optInt(StringDecoder.decode(""), -1);
            this.feedbackMode = routeInfo.optInt(StringDecoder.decode(""), 0);
        }
        this.userAgent = json.optString(StringDecoder.decode(""), StringDecoder.decode(""));
        this.appName = json.optString(StringDecoder.decode(""), StringDecoder.decode(""));
        this.appDescription = json.optString(StringDecoder.decode(""), StringDecoder.decode(""));
        this.appId = json.optString(StringDecoder.decode(""));
        this.reportIntervalSeconds = json.optInt(StringDecoder.decode(""), 30);
        // Inner keys are read without defaults, so a missing key gives 0. For example, an object
        // without the interval key sets requestIntervalMs to 0.
        JSONObject netInfo = json.optJSONObject(StringDecoder.decode(""));
        if (netInfo != null) {
            this.requestIntervalMs = netInfo.optLong(StringDecoder.decode("")) * 1000;
            this.maxRequestCount = netInfo.optInt(StringDecoder.decode(""));
        }
        this.requestTimeoutSeconds = json.optInt(StringDecoder.decode(""), 5);
        this.cacheExpireSeconds = json.optInt(StringDecoder.decode(""), 3600);
        JSONObject configInfo = json.optJSONObject(StringDecoder.decode(""));
        // When this object is absent, the in-memory URLs keep their previous values but the stored
        // keys are removed. After the next loadLocalConfig the URLs are therefore gone.
        if (configInfo != null) {
            this.reportUrl = configInfo.optString(StringDecoder.decode(""));
            this.crashUrl = configInfo.optString(StringDecoder.decode(""));
        } else if (MultiProcessChecker.isMultiProcess()) {
            MultiProcessClient.remove(StringDecoder.decode(""), StringDecoder.decode(""));
            MultiProcessClient.remove(StringDecoder.decode(""), StringDecoder.decode(""));
        } else {
            SpHelper sp = getSpHelper();
            sp.remove(StringDecoder.decode(""));
            sp.remove(StringDecoder.decode(""));
        }
        JSONObject switchInfo = json.optJSONObject(StringDecoder.decode(""));
        if (switchInfo != null) {
            this.fetchSwitch = switchInfo.optInt(StringDecoder.decode(""), 1);
            this.timeoutSeconds = switchInfo.optInt(StringDecoder.decode(""), 5);
        }
        this.permissionUrl = json.optString(StringDecoder.decode(""));
        this.policyUrl = json.optString(StringDecoder.decode(""));
        // Stores the clamped mode, so out-of-range values end as 1 before they are logged and
        // persisted.
        this.cacheMode = parseCacheMode(json);
        LogUtils.logWithTag(StringDecoder.decode(""), StringDecoder.decode("") + this.cacheMode);
        this.sendMode = parseSendMode(json);
        LogUtils.logWithTag(StringDecoder.decode(""), StringDecoder.decode("") + this.sendMode);
        this.splashSwitch = json.optInt(StringDecoder.decode(""), 0);
        this.interstitialSwitch = json.optInt(StringDecoder.decode(""), 1);
        this.preloadCount = json.optInt(StringDecoder.decode(""), 0);
        this.imageQuality = json.optInt(StringDecoder.decode(""), 100);
        // timeoutMs and fileWhiteList change only when this object is present. Otherwise they keep
        // their previous values.
        JSONObject downloadObj = json.optJSONObject(StringDecoder.decode(""));
        if (downloadObj != null) {
            this.timeoutMs = downloadObj.optInt(StringDecoder.decode(""), 3000);
            try {
                // The set is cleared before the array is read. A throw partway through is only
                // logged and leaves the entries added so far.
                this.fileWhiteList.clear();
                JSONArray whiteArray = downloadObj.optJSONArray(StringDecoder.decode(""));
                if (whiteArray != null && whiteArray.length() != 0) {
                    for (int i = 0; i < whiteArray.length(); i++) {
                        String item = whiteArray.getString(i);
                        this.fileWhiteList.add(item);
                    }
                }
                this.fileWhiteList = removeEmptyStrings(this.fileWhiteList);
            } catch (Throwable th) {
                LogUtils.log(StringDecoder.decode("") + th);
            }
        }
        this.lastUpdateTime = System.currentTimeMillis();
        // Both lists are rebuilt in full from the update, skipping empty strings. A missing array
        // leaves the list empty.
        this.whiteList.clear();
        JSONArray whiteListArray = json.optJSONArray(StringDecoder.decode(""));
        if (whiteListArray != null) {
            int len = whiteListArray.length();
            for (int i2 = 0; i2 < len; i2++) {
                String str = whiteListArray.optString(i2);
                if (!TextUtils.isEmpty(str)) {
                    this.whiteList.add(str);
                }
            }
        }
        this.blackList.clear();
        JSONArray blackArrayObj = json.optJSONArray(StringDecoder.decode(""));
        if (blackArrayObj != null) {
            int blackCount = blackArrayObj.length();
            for (int i3 = 0; i3 < blackCount; i3++) {
                String str2 = blackArrayObj.optString(i3);
                if (!TextUtils.isEmpty(str2)) {
                    this.blackList.add(str2);
                }
            }
        }
        // networkMode, maxCacheSizeMb, debugEnabled and configStatus change only when this object
        // is present.
        JSONObject statusObj = json.optJSONObject(StringDecoder.decode(""));
        if (statusObj != null) {
            this.networkMode = statusObj.optInt(StringDecoder.decode(""), 1);
            this.maxCacheSizeMb = statusObj.optInt(StringDecoder.decode(""), 30);
            this.debugEnabled = statusObj.optInt(StringDecoder.decode(""), 1);
            this.configStatus = statusObj.optInt(StringDecoder.decode(""), 0);
        }
        // A missing object sets extraData to null and extraDataJson to "", and that empty text is
        // what gets persisted.
        this.extraData = json.optJSONObject(StringDecoder.decode(""));
        this.extraDataJson = this.extraData != null ? this.extraData.toString() : "";
        // Stays null when there is no items array. saveConfig then keeps the previously stored
        // items text.
        String string = null;
        try {
            JSONArray items = json.optJSONArray(StringDecoder.decode(""));
            if (items != null) {
                string = items.toString();
                this.thirdPartyItems.clear();
                int count = items.length();
                for (int k = 0; k < count; k++) {
                    ConfigItem thirdPartyItem = new ConfigItem();
                    JSONObject itemObj = items.optJSONObject(k);
                    if (itemObj != null) {
                        thirdPartyItem.name = itemObj.optString(StringDecoder.decode(""));
                        thirdPartyItem.value = itemObj.optString(StringDecoder.decode(""));
                        thirdPartyItem.extra = itemObj.optString(StringDecoder.decode(""));
                        thirdPartyItem.type = itemObj.optInt(StringDecoder.decode(""));
                        this.thirdPartyItems.add(thirdPartyItem);
                    }
                }
            }
            // Scheduled even when the response carries no items; skipped only if parsing failed.
            ServiceWakeTask.getInstance().schedule();
        } catch (Throwable th2) {
            th2.printStackTrace();
        }
        // Set whenever the slot array is present, even if empty. An empty array is saved as "[]"
        // but leaves the in-memory map unchanged.
        String string2 = null;
        JSONArray dArray = json.optJSONArray(StringDecoder.decode(""));
        if (dArray != null) {
            string2 = dArray.toString();
            int slotCount = dArray.length();
            if (slotCount > 0) {
                this.slotConfigs.clear();
                for (int i4 = 0; i4 < slotCount; i4++) {
                    SlotConfig config = parseSlotConfig(dArray.optJSONObject(i4));
                    if (config != null) {
                        this.slotConfigs.put(config.slotId, config);
                    }
                }
            }
        }
        // Called after every field is updated and before persisting. Cleanup therefore sees the
        // new values even if saving later fails.
        DownloadCleaner.onConfigChanged();
        // Persisting comes last, so an exception earlier in this method leaves storage untouched.
        saveConfig(string2, string);
    }
    public String getUserAgent() {
        return this.userAgent;
    }
    public String getPolicyUrl() {
        return this.policyUrl;
    }
    public String getAppId() {
        return this.appId;
    }
    public String getPermissionUrl() {
        return this.permissionUrl;
    }
    public int getSlotBidType(int slotType) {
        return getSlotConfig(String.valueOf(slotType)).bidType;
    }
    /**
     * Affects only default configs built after this call, and only for ids without a parsed
     * config. Existing parsed entries keep their own enabled value.
     */
    public void addBlockedSlot(String slotId) {
        this.blockedSlots.add(slotId);
    }
    public boolean isAutoClear() {
        return this.autoClear;
    }
    public int getDownloadPolicy() {
        return this.downloadPolicy;
    }
    public long getDownloadLimit() {
        return this.downloadLimit;
    }
}
