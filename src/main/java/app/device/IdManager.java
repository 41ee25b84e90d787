/*
 * Keeps a JSON snapshot of device identifiers and attributes, which is filled by running a list of
 * IdSource collectors and updated one key at a time by setters. refreshIds lazily builds the
 * source list, lets each source write into a copy of the current data, then assigns that copy to
 * data and sets loaded. Single-key updates go through putIfChanged, which compares against the
 * stored value and reassigns data to a merged copy; callers persist to HeaderSource only when it
 * reports a change. retryCount grows when permission errors match the count of failed required
 * sources, and once it passes ten a denied source is treated as enabled.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.rendavio.rodlopoa.SdkCallbacks;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class IdManager {
    /**
     * All values under these keys must be non-empty in the refreshed data for loaded to become
     * true.
     */
    public static final String[] requiredKeys = new String[]{
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("")
    };
    public final Context context;
    public final SharedPreferences prefs;
    /**
     * Collectors that refreshIds runs in list order; the list is filled once, under its own
     * monitor, on the first refresh.
     */
    public final ArrayList<IdSource> sources = new ArrayList<IdSource>(32);
    /**
     * Supplies the SharedPreferences and receives the save* calls that follow a reported change.
     */
    public final HeaderSource config;
    /**
     * This class never mutates the top-level object; putIfChanged and refreshIds assign a new
     * object, so a reference already returned by getData keeps its old contents.
     */
    public JSONObject data;
    /**
     * True only when the last refreshIds saw every source enabled or ignorable and every
     * requiredKeys value non-empty.
     */
    public boolean loaded;
    /**
     * 调用失败的次数，往往由SecurityException引起
     */
    public int retryCount = 0;

    /**
     * data starts empty and loaded starts false, so getLoadedData and buildPayload return null
     * until refreshIds succeeds.
     */
    public IdManager(Context context, HeaderSource config) {
        this.context = context;
        this.config = config;
        this.prefs = config.getPreferences();
        data = new JSONObject();
        PrefsHelper.flushCache(this.context);
    }

    /**
     * Null and "" are both skipped, so an absent value leaves no key instead of an empty string.
     */
    public static void putIfNotEmpty(JSONObject data, String key, String value)
            throws JSONException {
        if (!TextUtils.isEmpty(value)) {
            data.put(key, value);
        }
    }

    /**
     * Accepts 13 to 128 characters, each a hex digit in either case or '-'; null counts as length
     * 0 and fails. Example: "0123456789abc" (13 chars) passes, while a 12-char value or one
     * containing 'g' fails.
     */
    public static boolean isValidId(String id) {
        int len = id == null ? 0 : id.length();

        if (len < 13 || len > 128) {
            return false;
        }

        for (int i = 0; i < len; i++) {
            char c = id.charAt(i);
            if ((c < '0' || c > '9') && (c < 'a' || c > 'f')
                    && (c < 'A' || c > 'F') && c != '-') {
                return false;
            }
        }

        return true;
    }

    /**
     * False for null or empty input, for either of two decoded strings compared
     * case-insensitively, and for any string made only of '0'. Example: "0000" gives false and
     * "00a0" gives true.
     */
    public static boolean isNotZeroId(String value) {
        if (!TextUtils.isEmpty(value) && !StringDecoder.decode("").equalsIgnoreCase(value)
                && !StringDecoder.decode("").equalsIgnoreCase(value)) {
            boolean isAllZero = true;
            for (int i = 0; i < value.length(); ++i) {
                char c = value.charAt(i);
                if (c != '0') {
                    isAllZero = false;
                    break;
                }
            }
            return !isAllZero;
        } else {
            return false;
        }
    }

    /**
     * The cast is unchecked, so a wrong T fails where the caller uses the result, not here; a
     * missing key yields def.
     */
    public <T> T optValue(String key, T def) {
        JSONObject object;
        T res;

        object = getData();
        res = object != null ? (T) object.opt(key) : null;
        return res == null ? def : res;
    }

    /**
     * The decoded separator goes only between elements. An empty set gives "", and with a HashSet
     * the order is unspecified.
     */
    public final String joinSet(Set<String> set) {
        StringBuilder sb = new StringBuilder();
        for (Iterator<String> it = set.iterator(); it.hasNext(); ) {
            sb.append(it.next());
            if (it.hasNext()) {
                sb.append(StringDecoder.decode(""));
            }
        }
        return sb.toString();
    }

    public JSONObject getLoadedData() {
        return loaded ? getData() : null;
    }

    /**
     * The value is persisted to config only when putIfChanged reports that it differs from the
     * stored one.
     */
    public void setGaid(String gaid) {
        boolean changed = putIfChanged(StringDecoder.decode(""), gaid);
        if (changed) {
            config.saveGaid(gaid);
        }
    }

    /**
     * Counts as a change when a non-null value is not equal to the stored one, or when a null
     * value replaces a non-null one. Example: stored "a" and value "a" gives false and writes
     * nothing.
     */
    public final boolean putIfChanged(String key, Object value) {
        boolean changed;
        Object lastValue = getData().opt(key);
        changed = (value != null && !value.equals(lastValue)) || (value == null && lastValue != null);
        if (changed) {
            // Copy-on-write under the instance lock: the current data is merged into a fresh
            // object, the key is put, and the field is reassigned. A null value makes
            // JSONObject.put remove the key.
            synchronized (this) {
                try {
                    JSONObject data = new JSONObject();
                    JsonMerger.merge(data, this.data);
                    data.put(key, value);
                    this.data = data;
                } catch (JSONException e) {
                    ErrorLogger.error(e);
                }
            }
        }
        // Logs the key with its old and new values whether or not anything changed.
        ErrorLogger.debug(StringDecoder.decode("") + key + StringDecoder.decode("") + lastValue
                + StringDecoder.decode("") + value, null);
        return changed;
    }

    /**
     * 未加锁，无性能消耗
     */
    public void mergeCustomData(HashMap<String, Object> customData) {
        // This stays null when customData is null or empty. If a custom entry was stored,
        // putIfChanged then removes it and config receives null.
        JSONObject customDataJson = null;
        if (customData != null && !customData.isEmpty()) {
            try {
                JSONObject dataData = getData();
                customDataJson = dataData.optJSONObject(StringDecoder.decode(""));
                if (customDataJson == null) {
                    customDataJson = new JSONObject();
                } else {
                    // merged into a copy, so that putIfChanged sees a new value and it is saved
                    customDataJson = new JSONObject(customDataJson.toString());
                }
                // Entries with empty keys are skipped, and the map's entries overwrite existing
                // custom fields that have the same key. A JSONException leaves the partly filled
                // object, which is still passed on.
                Iterator it = customData.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Object> entry = (Map.Entry<String, Object>) it.next();
                    String key = entry.getKey();
                    if (!TextUtils.isEmpty(key)) {
                        customDataJson.put(key, entry.getValue());
                    }
                }
            } catch (JSONException e) {
                ErrorLogger.error(e);
            }
        }
        boolean changed = putIfChanged(StringDecoder.decode(""), customDataJson);
        if (changed) {
            config.saveCustomData(customDataJson);
        }
    }

    /**
     * The raw identity data is persisted first, then used by mergeIds to prune the stored id list.
     */
    public void setIdentityData(JSONObject data) {
        config.saveIdentityData(data);
        mergeIds(data);
    }

    /**
     * A source counts as enabled only when config does not restrict collection and the source's
     * defaultEnabled flag is set.
     */
    public final boolean isSourceEnabled(IdSource source) {
        boolean b = !config.isCollectionRestricted() && source.defaultEnabled;
        if (ErrorLogger.debugEnabled) {
            ErrorLogger.debug(StringDecoder.decode("") + source + " " + b, null);
        }
        return b;
    }

    /**
     * Each of the three external ids is stored only if isNotZeroId accepts it and putIfChanged
     * reports a change; it then also goes into the prefs editor. The result is true only when both
     * oaid and gaid pass isNotZeroId, whether or not they changed.
     */
    public boolean saveRemoteIds(JSONObject data, String oaid, String gaid, String guid) {
        if (ErrorLogger.debugEnabled) {
            ErrorLogger.debug(StringDecoder.decode("") + oaid
                    + StringDecoder.decode("") + gaid + StringDecoder.decode("") + guid
                    + StringDecoder.decode("") + data, null);
        }

        String oldData = null;
        String oldOaidValid = null;
        String oldVaid = null;

        String newOaidValid = null;
        Long newIdSaveTime = null;
        boolean idListChanged = false;
        boolean oaidOrVaidOrAaidValid = isNotZeroId(oaid);
        boolean vaidChanged = isNotZeroId(gaid);
        boolean aaidChanged = isNotZeroId(guid);

        try {
            // Copies an int from data into prefs when the two differ; both default to 0 when
            // absent.
            int recordedVersion = prefs.getInt(StringDecoder.decode(""), 0);
            int detectedVersion = getData().optInt(StringDecoder.decode(""), 0);
            SharedPreferences.Editor editor = prefs.edit();
            if (recordedVersion != detectedVersion) {
                editor.putInt(StringDecoder.decode(""), detectedVersion);
            }

            // With a usable oaid, the current time is saved in both prefs and data. Otherwise the
            // passed data is wrapped under a decoded key and dispatched through SdkCallbacks.
            if (oaidOrVaidOrAaidValid) {
                newIdSaveTime = System.currentTimeMillis();
                editor.putLong(StringDecoder.decode(""), newIdSaveTime);
                newOaidValid = StringDecoder.decode("");
                putIfChanged(newOaidValid, newIdSaveTime);
            } else if (!oaidOrVaidOrAaidValid) {
                JSONObject wrapper = new JSONObject();
                wrapper.put(StringDecoder.decode(""), data);
                SdkCallbacks.dispatch(StringDecoder.decode(""), wrapper);
            }


            // Each old value is read just before the matching update and passed to onRemoteIdGet
            // together with the new ids.
            oldData = getData().optString(StringDecoder.decode(""), "");
            newOaidValid = StringDecoder.decode("");
            if (oaidOrVaidOrAaidValid && putIfChanged(newOaidValid, oaid)) {
                editor.putString(StringDecoder.decode(""), oaid);
                // idListChanged becomes true if any of the three ids was written.
                idListChanged |= true;
            }
            oldOaidValid = getData().optString(StringDecoder.decode(""), "");
            newOaidValid = StringDecoder.decode("");
            if (vaidChanged && putIfChanged(newOaidValid, gaid)) {
                editor.putString(StringDecoder.decode(""), gaid);
                idListChanged |= true;
            }

            oldVaid = getData().optString(StringDecoder.decode(""), "");
            newOaidValid = StringDecoder.decode("");
            if (aaidChanged && putIfChanged(newOaidValid, guid)) {
                editor.putString(StringDecoder.decode(""), guid);
                idListChanged |= true;
            }

            SdkCallbacks.getListener().onRemoteIdGet(idListChanged, oldData, oaid, oldOaidValid, gaid, oldVaid,
                    guid);

            // apply writes asynchronously and runs only after the listener call, so a
            // JSONException earlier leaves prefs untouched.
            editor.apply();
        } catch (JSONException e) {
            ErrorLogger.error(e);
        }
        return oaidOrVaidOrAaidValid && vaidChanged;
    }

    /**
     * Returns null until loaded. If PrefsHelper.getStringOrNull yields a non-empty string from a
     * nested object, a copy of the data with that string under a decoded key is returned;
     * otherwise, or on any exception, the stored object is returned.
     */
    public JSONObject buildPayload() {
        JSONObject loadedData = getLoadedData();
        if (loadedData != null) {
            try {
                JSONObject idNode = loadedData.optJSONObject(StringDecoder.decode(""));
                String idsSupplier = PrefsHelper.getStringOrNull(idNode);
                if (!TextUtils.isEmpty(idsSupplier)) {
                    JSONObject newData = new JSONObject();
                    JsonMerger.merge(newData, loadedData);
                    newData.put(StringDecoder.decode(""), idsSupplier);
                    loadedData = newData;
                }
            } catch (Exception e) {
                ErrorLogger.error(e);
            }
        }
        return loadedData;
    }

    public void setSecondaryId(String id) {
        boolean changed = putIfChanged(StringDecoder.decode(""), id);
        if (changed) {
            config.saveSecondaryId(id);
        }
    }

    /**
     * Keeps only those entries of the stored, separator-joined list that also appear as a field of
     * a nested object in data. Example: stored entries a, b, c and nested objects holding b and d
     * give b. An empty stored list leaves everything unchanged, and null data only logs a warning.
     */
    public final void mergeIds(JSONObject data) {
        synchronized (this) {
            if (data != null) {
                String oldId = getData().optString(StringDecoder.decode(""));
                if (!TextUtils.isEmpty(oldId)) {
                    // String.split treats the decoded separator as a regular expression.
                    String[] entries = oldId.split(StringDecoder.decode(""));
                    Set<String> oldIds = new HashSet<String>();
                    for (String entry : entries) {
                        if (!TextUtils.isEmpty(entry)) {
                            oldIds.add(entry);
                        }
                    }
                    Iterator<String> it = data.keys();
                    Set<String> newIds = new HashSet<String>();
                    while (it.hasNext()) {
                        Object item = it.next();
                        if (item instanceof String) {
                            String key = (String) item;
                            if (!TextUtils.isEmpty(key)) {
                                try {
                                    // Top-level values that are not objects throw here; they are
                                    // logged and skipped.
                                    JSONObject value = data.getJSONObject(key);
                                    newIds.add(value.optString(StringDecoder.decode("")));
                                } catch (JSONException e) {
                                    ErrorLogger.error(e);
                                }
                            }
                        }
                    }
                    // The intersection is rejoined in HashSet order, which is unspecified.
                    oldIds.retainAll(newIds);
                    String ids = joinSet(oldIds);
                    putIfChanged(StringDecoder.decode(""), ids);
                }
            } else {
                ErrorLogger.warn(StringDecoder.decode(""), null);
            }
        }
    }

    /**
     * -1 means missing or not loaded. The method makes up to three extra refreshIds calls on the
     * calling thread, each running every source, and returns -1 if all of them fail.
     */
    public int getIntWithRetry() {
        int ret = loaded ? getData().optInt(StringDecoder.decode(""), -1) : -1;
        int i = 0;
        while (i < 3 && ret == -1) {
            refreshIds();
            ret = loaded ? getData().optInt(StringDecoder.decode(""), -1) : -1;
            i++;
        }
        return ret;
    }

    public void setFallbackId(String id) {
        boolean changed = putIfChanged(StringDecoder.decode(""), id);
        if (changed) {
            config.saveFallbackId(id);
        }
    }

    /**
     * Same retry scheme as getIntWithRetry, with null as the absent value: at most three
     * refreshes.
     */
    public String getStringWithRetry() {
        String ret = loaded ? getData().optString(StringDecoder.decode(""), null) : null;
        int i = 0;
        while (i < 3 && ret == null) {
            refreshIds();
            ret = loaded ? getData().optString(StringDecoder.decode(""), null) : null;
            i++;
        }
        return ret;
    }

    /**
     * Appends id to the separator-joined list unless an equal entry already exists. Example:
     * stored "x" plus "y" gives x, separator, y; adding "x" again returns early without saving.
     * putIfChanged re-enters the same lock, which Java monitors allow.
     */
    public void addId(String id) {
        synchronized (this) {
            String ids = getData().optString(StringDecoder.decode(""));
            if (!TextUtils.isEmpty(ids)) {
                String[] idArr = ids.split(StringDecoder.decode(""));
                boolean findSame = false;
                for (String tmp : idArr) {
                    if (!TextUtils.isEmpty(tmp) && tmp.equals(id)) {
                        findSame = true;
                        break;
                    }
                }
                if (findSame) {
                    if (ErrorLogger.debugEnabled) {
                        ErrorLogger.debug(StringDecoder.decode("") + ids, null);
                    }
                    return;
                } else {
                    ids = ids + StringDecoder.decode("") + id;
                }
            } else {
                ids = id;
            }
            putIfChanged(StringDecoder.decode(""), ids);
            config.saveIds(ids);
            if (ErrorLogger.debugEnabled) {
                ErrorLogger.debug(StringDecoder.decode("") + ids, null);
            }
        }
    }

    public boolean refreshIds() {
        // The list is created only on the first call, under its monitor; the loop below iterates
        // it without that lock.
        synchronized (sources) {
            if (sources.size() == 0) {
                sources.add(new BuildInfo());
                sources.add(new UuidProvider(context));
                sources.add(new DeviceInfoProvider(context, config));
                sources.add(new DisplayInfo(context));
                sources.add(new LocaleInfo(context));
                sources.add(new MacInfo(context, config));
                sources.add(new PhoneInfoProvider(context));
                sources.add(new ContextIdSource(context));
                sources.add(new ContextConfigIdSource(context, config));
                sources.add(new StaticIdSource());
                sources.add(new SharedPrefsCollector(config));
                sources.add(new SignatureInfoCollector(context));
                sources.add(new SimCountryCollector(context));
                sources.add(new OperatorCollector(context, config));
                sources.add(new ExtraIdSource(context, config));
                sources.add(new AppInfoProvider(context, config));
                sources.add(new UdidInfo(context, config));
            }
        }
        // Sources write into a copy seeded with the current data, so keys a source does not set
        // survive, and readers see the old object until the assignment after the loop.
        final JSONObject oldData = getData();
        JSONObject data = new JSONObject();
        JsonMerger.merge(data, oldData);
        boolean loaded = true;
        int permissionExceptionCount = 0;
        int errorCountOfRequiredData = 0;
        for (IdSource source : this.sources) {
            // A source is skipped only when it already succeeded earlier, is not alwaysRefresh,
            // and isSourceEnabled is false. A source that failed before (enabled false) runs again
            // on every refresh.
            if (source.enabled && !source.alwaysRefresh && !isSourceEnabled(source)) {
                continue;
            }
            try {
                // The return value of load becomes enabled; a JSONException keeps the previous
                // value.
                source.enabled = source.load(data);
            } catch (JSONException e) {
                ErrorLogger.error(e);
            } catch (SecurityException e) {
                // Only sources that are not ignorable count here. Once retryCount exceeds 10, for
                // example at 11, a disabled source is set enabled, so it no longer keeps loaded
                // false.
                if (!source.ignoreErrors) {
                    ++permissionExceptionCount;
                    ErrorLogger.warn(StringDecoder.decode("") + retryCount, e);
                    if (!source.enabled && retryCount > 10) {
                        source.enabled = true;
                    }
                }
            }
            // Counts non-ignorable sources left disabled; loaded needs every source to be enabled
            // or ignorable.
            if (!source.enabled && !source.ignoreErrors) {
                ++errorCountOfRequiredData;
            }
            loaded &= source.enabled || source.ignoreErrors;
        }
        if (loaded) {
            for (String key : requiredKeys) {
                String value = data.optString(key);
                loaded &= !TextUtils.isEmpty(value);
            }
            // A non-empty value under one decoded key is copied to another; the empty catch leaves
            // data without it on failure.
            String id = data.optString(StringDecoder.decode(""), null);
            if (!TextUtils.isEmpty(id)) {
                try {
                    data.put(StringDecoder.decode(""), id);
                } catch (JSONException e) {
                }
            }
        }
        // data and loaded are assigned one after the other without a lock.
        this.data = data;
        this.loaded = loaded;
        if (ErrorLogger.debugEnabled) {
            ErrorLogger.debug(StringDecoder.decode("") + loaded + StringDecoder.decode("") + retryCount
                    + StringDecoder.decode("") + this.data.toString(), null);
        } else {
            ErrorLogger.info(StringDecoder.decode("") + loaded + StringDecoder.decode("") + retryCount, null);
        }
        // Equivalent to permissionExceptionCount > 0 and equal to errorCountOfRequiredData.
        // Example: 2 permission exceptions and 2 failed required sources add 1, plus 10 more when
        // getSourceState is non-zero, giving 11. From then on, denied sources are forced enabled.
        if (!((permissionExceptionCount <= 0 || permissionExceptionCount != errorCountOfRequiredData))) {
            retryCount++;
            if (getSourceState() != 0) {
                retryCount += 10;
            }
        }
        if (loaded) {
            // The listener is called only on full success; absent ids arrive as "".
            SdkCallbacks.getListener().onIdLoaded(getOaid(), getGuid(), getUdid());
        }
        return loaded;
    }

    /**
     * This getter and the ones below return "" when the key is missing.
     */
    public String getSupplierId() {
        return getData().optString(StringDecoder.decode(""), "");
    }

    public String getOaid() {
        return getData().optString(StringDecoder.decode(""), "");
    }

    public String getVaid() {
        return getData().optString(StringDecoder.decode(""), "");
    }

    public String getAaid() {
        return getData().optString(StringDecoder.decode(""), "");
    }

    public String getGuid() {
        return getData().optString(StringDecoder.decode(""), "");
    }

    public String getUdid() {
        return getData().optString(StringDecoder.decode(""), "");
    }

    public String getTrackingId() {
        return getData().optString(StringDecoder.decode(""), "");
    }

    public String getSerial() {
        return getData().optString(StringDecoder.decode(""), "");
    }

    public String getImei() {
        return getData().optString(StringDecoder.decode(""), "");
    }

    /**
     * Returns 0 when the value under a decoded key fails isNotZeroId. Otherwise it returns 1 if
     * the prefs int equals the data int, else 2. The defaults are 0 and -1, so both being absent
     * gives 2.
     */
    public int getSourceState() {
        String oldId = getData().optString(StringDecoder.decode(""), "");
        getData().optString(StringDecoder.decode(""), "");
        if (isNotZeroId(oldId)) {
            int oldSourceState = prefs.getInt(StringDecoder.decode(""), 0);
            int newSourceState = getData().optInt(StringDecoder.decode(""), -1);
            if (oldSourceState == newSourceState) {
                return 1;
            } else {
                return 2;
            }
        }
        return 0;
    }

    /**
     * Returns 0 when missing.
     */
    public long getTimestamp() {
        return getData().optLong(StringDecoder.decode(""), 0);
    }

    public String getLastId() {
        return getData().optString(StringDecoder.decode(""), "");
    }

    /**
     * Plain unsynchronized read of the field; callers get whichever object was last assigned.
     */
    public final JSONObject getData() {
        return data;
    }
}
