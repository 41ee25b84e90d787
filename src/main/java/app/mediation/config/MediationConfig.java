/*
 * Stores a mediation configuration: a result code, a config id, a list of named groups that each
 * hold a map of entries, and a list of key strings. Two parsers build it. fromCache reads the flat
 * form that toJson writes, while fromResponse reads a server reply whose groups and keys arrive
 * inside a list of typed update packets, applied only when the code is 0. The lookup methods scan
 * groups by name and fall back to fixed defaults when a group or entry is missing. Group expire
 * time is kept in milliseconds in memory but seconds in JSON.
 */
package app.mediation.config;

import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.ad.common.util.MLog;
import com.xiaomi.ad.common.util.h;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聚合广告配置数据模型
 * 支持缓存解析（fromCache）和服务器响应解析（fromResponse）
 */
public class MediationConfig {

    /**
     * Starts at -1, so a config that was never parsed reports isSuccess false.
     */
    public int code = -1;
    public String configId;
    public List<ConfigGroup> groups = new ArrayList<>();
    public List<String> keys = new ArrayList<>();

    ////////////////////////////////////////////////////////////////////////////////////////////
    //// 配置查询方法

    /**
     * 查找指定分组
     */
    public ConfigGroup findGroup(String groupName) {
        // Linear scan in which the first group with an equal name wins; TextUtils.equals also
        // matches a null name against a group whose name is null.
        if (groups.isEmpty()) return null;
        for (ConfigGroup group : groups) {
            if (TextUtils.equals(group.name, groupName)) {
                return group;
            }
        }
        return null;
    }

    /**
     * 获取分组权重，默认为 1
     */
    public int getLevel(String groupName) {
        ConfigGroup group = findGroup(groupName);
        if (group != null) {
            return group.weight;
        }
        // Default 1 matches the weight that parseGroups gives a group with no weight field.
        return 1;
    }

    /**
     * 获取组内条目值，未找到时为 -1
     */
    public int getEntryValue(String groupName, String entryTypeId) {
        ConfigGroup group = findGroup(groupName);
        if (group != null) {
            ConfigEntry entry = group.getEntry(entryTypeId);
            if (entry != null) {
                return entry.value;
            }
        }
        // Callers cannot tell a missing entry from one whose value is -1.
        return -1;
    }

    /**
     * 获取条目在分组列表中的位置，未找到时为 0
     */
    public int getEntryIndex(String groupName, String entryTypeId) {
        ConfigGroup group = findGroup(groupName);
        if (group != null) {
            ConfigEntry entry = group.getEntry(entryTypeId);
            if (entry != null) {
                return entry.index;
            }
        }
        // A missing entry gives the same result as the first entry in the group.
        return 0;
    }

    /**
     * 获取分组超时时间，未配置或非正数时为 8000
     */
    public long getTimeout(String groupName) {
        ConfigGroup group = findGroup(groupName);
        // Zero or negative timeouts fall back to the default: a stored 0 gives 8000, and 3000
        // gives 3000.
        if (group != null && group.timeout > 0) {
            return group.timeout;
        }
        return 8000;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    /**
     * 判定两个分组的条目是否一致
     */
    public boolean isSameGroup(ConfigGroup groupA, ConfigGroup groupB) {
        // Two absent groups count as equal; one absent group does not.
        if (groupA == null && groupB == null) return true;
        if (groupA == null || groupB == null) return false;
        return groupA.matchesEntries(groupB.entries);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    //// 缓存解析（从本地 JSON 文件加载）

    public static MediationConfig fromCache(String jsonStr) {
        if (jsonStr == null) return null;
        MediationConfig config = null;
        try {
            // Malformed text throws here, before any config is created, so the method returns
            // null. optInt yields 0 when the code field is absent, so such a cache reads as
            // successful.
            JSONObject json = new JSONObject(jsonStr);
            config = new MediationConfig();
            config.configId = json.optString(StringDecoder.decode(""));
            config.code = json.optInt(StringDecoder.decode(""));
            config.parseGroups(json.optJSONArray(StringDecoder.decode("")));
            config.parseKeys(json.optJSONArray(StringDecoder.decode("")));
        } catch (JSONException e) {
            MLog.e(StringDecoder.decode(""), StringDecoder.decode(""), e);
        }
        return config;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    //// 服务器响应解析（增量更新）

    public static MediationConfig fromResponse(String jsonStr) {
        if (jsonStr == null) return null;
        MediationConfig config = null;
        try {
            JSONObject json = new JSONObject(jsonStr);
            config = new MediationConfig();
            config.code = json.optInt(StringDecoder.decode(""));
            // The id and update packets are read only for code 0, and a missing code field also
            // reads as 0. Any other code returns a config with just that code, so isSuccess is
            // false.
            if (config.code == 0) {
                config.configId = json.optString(StringDecoder.decode(""));
                // 解析更新包
                JSONArray updatePackets = json.optJSONArray(StringDecoder.decode(""));
                if (updatePackets != null) {
                    for (int i = 0; i < updatePackets.length(); i++) {
                        JSONObject packet = updatePackets.optJSONObject(i);
                        config.applyUpdate(packet);
                    }
                }
            }
        } catch (JSONException e) {
            MLog.e(StringDecoder.decode(""), StringDecoder.decode(""), e);
        }
        return config;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    //// JSON 序列化

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // org.json's put with a null value removes the key, so a null configId is not written
            // and reads back from the cache as an empty string.
            json.put(StringDecoder.decode(""), configId);
            json.put(StringDecoder.decode(""), code);
            json.put(StringDecoder.decode(""), groupsToJson());
            json.put(StringDecoder.decode(""), keysToJson());
        } catch (JSONException e) {
            MLog.e(StringDecoder.decode(""), StringDecoder.decode(""), e);
        }
        return json.toString();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    //// 内部实现

    public final void parseGroups(JSONArray groupsJson) {
        // Appends to groups instead of replacing the list, so several group packets in one reply
        // accumulate.
        if (groupsJson == null) return;
        for (int i = 0; i < groupsJson.length(); i++) {
            JSONObject groupJson = groupsJson.optJSONObject(i);
            if (groupJson == null) continue;

            ConfigGroup group = new ConfigGroup();
            group.groupId = groupJson.optString(StringDecoder.decode(""));
            // Seconds in JSON, milliseconds in memory: a stored 60 becomes 60000 here, and
            // groupsToJson divides by 1000 again.
            group.expireTime = groupJson.optLong(StringDecoder.decode(""), 0) * 1000L;
            group.timeout = groupJson.optLong(StringDecoder.decode(""), 8000);
            group.weight = groupJson.optInt(StringDecoder.decode(""), 1);
            group.enabled = groupJson.optBoolean(StringDecoder.decode(""), false);
            group.fallback = groupJson.optBoolean(StringDecoder.decode(""), false);
            group.name = groupJson.optString(StringDecoder.decode(""));

            JSONObject extra = groupJson.optJSONObject(StringDecoder.decode(""));
            if (extra != null) {
                group.extra = extra.toString();
            }

            parseEntries(group, groupJson.optJSONArray(StringDecoder.decode("")));
            groups.add(group);
        }
    }

    public final void parseEntries(ConfigGroup group, JSONArray entriesJson) {
        if (entriesJson == null) return;
        // A LinkedHashMap keeps entries in array order, so entriesToJson writes them back in the
        // same order and re-parsing gives the same index values.
        group.entries = new LinkedHashMap<>();

        for (int i = 0; i < entriesJson.length(); i++) {
            JSONObject entryJson = entriesJson.optJSONObject(i);
            ConfigEntry entry = new ConfigEntry();
            entry.type = entryJson.optString(StringDecoder.decode(""));
            entry.id = entryJson.optString(StringDecoder.decode(""));
            entry.value = entryJson.optInt(StringDecoder.decode(""));
            // Each entry copies the group's expire time, in milliseconds.
            entry.timestamp = group.expireTime;
            entry.index = i;
            // Entries are stored and looked up by this combined key of type and id joined by a
            // decoded string, so getEntry needs the joined form rather than the id alone.
            entry.key = entry.type + StringDecoder.decode("") + entry.id;

            // Only keys accepted by h.b are stored; with a duplicate key the later entry replaces
            // the earlier one's value and index but keeps its position in the map.
            if (h.b(entry.key)) {
                group.entries.put(entry.key, entry);
            }
        }
    }

    public final void parseKeys(JSONArray keysJson) {
        if (keysJson == null) return;
        // Unlike parseGroups, each call replaces the whole key list.
        keys = new ArrayList<>();
        for (int i = 0; i < keysJson.length(); i++) {
            String value = keysJson.optString(i);
            if (value != null) {
                keys.add(value);
            }
        }
    }

    /**
     * 增量更新：按更新类型解析分组或键列表
     */
    public final void applyUpdate(JSONObject packet) {
        if (packet == null) return;
        String updateType = packet.optString(StringDecoder.decode(""));
        if (updateType == null) return;

        JSONObject data = packet.optJSONObject(StringDecoder.decode(""));
        if (data == null) return;

        // The hash comparison is a quick filter before equals; a packet of any other type is
        // ignored.
        int hashCode = updateType.hashCode();
        if (hashCode == 49 && updateType.equals(StringDecoder.decode(""))) {
            parseGroups(data.optJSONArray(StringDecoder.decode("")));
        } else if (hashCode == 50 && updateType.equals(StringDecoder.decode(""))) {
            parseKeys(data.optJSONArray(StringDecoder.decode("")));
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    //// JSON 序列化辅助

    public final JSONArray groupsToJson() {
        JSONArray arr = new JSONArray();
        // Each group is written in its own try, so a group whose extra text is not valid JSON is
        // skipped and the others are still written.
        if (groups.isEmpty()) return arr;
        for (ConfigGroup group : groups) {
            try {
                JSONObject groupJson = new JSONObject();
                groupJson.put(StringDecoder.decode(""), group.groupId);
                groupJson.put(StringDecoder.decode(""), group.expireTime / 1000L);
                groupJson.put(StringDecoder.decode(""), group.timeout);
                groupJson.put(StringDecoder.decode(""), group.enabled);
                groupJson.put(StringDecoder.decode(""), group.fallback);
                groupJson.put(StringDecoder.decode(""), group.weight);
                groupJson.put(StringDecoder.decode(""), group.name);
                // A null extra is omitted, because put with null removes the key.
                groupJson.put(StringDecoder.decode(""), group.extra == null ? null : new JSONObject(group.extra));
                groupJson.put(StringDecoder.decode(""), entriesToJson(group.entries));
                arr.put(groupJson);
            } catch (JSONException e) {
                MLog.e(StringDecoder.decode(""), StringDecoder.decode(""), e);
            }
        }
        return arr;
    }

    public final JSONArray entriesToJson(Map<String, ConfigEntry> entries) {
        JSONArray arr = new JSONArray();
        if (entries == null) return arr;
        for (String key : entries.keySet()) {
            ConfigEntry entry = entries.get(key);
            try {
                JSONObject entryJson = new JSONObject();
                // Only type, id and value are written; key, index and timestamp are rebuilt by
                // parseEntries when the JSON is read back.
                entryJson.put(StringDecoder.decode(""), entry.type);
                entryJson.put(StringDecoder.decode(""), entry.id);
                entryJson.put(StringDecoder.decode(""), entry.value);
                arr.put(entryJson);
            } catch (JSONException e) {
                MLog.e(StringDecoder.decode(""), StringDecoder.decode(""), e);
            }
        }
        return arr;
    }

    public final JSONArray keysToJson() {
        JSONArray arr = new JSONArray();
        for (String key : keys) {
            arr.put(key);
        }
        return arr;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    //// 数据模型

    /**
     * 配置组
     */
    public static class ConfigGroup {

        public String groupId;
        public int weight;
        public boolean enabled;
        public long timeout;
        public boolean fallback;
        public String name;
        public String extra;
        public long expireTime;
        /**
         * Keyed by the combined type and id string built in parseEntries; this is null when the
         * group JSON had no entry array.
         */
        public HashMap<String, ConfigEntry> entries;

        public ConfigEntry getEntry(String typeId) {
            if (entries == null) return null;
            return entries.get(typeId);
        }

        public List<ConfigEntry> getEntryList() {
            // Returns a copy in map order, so changes to the list do not affect entries.
            return new ArrayList<>(entries.values());
        }

        /**
         * 判定另一组条目是否与本组一致（任一方为空时视为一致）
         */
        public boolean matchesEntries(Map<String, ConfigEntry> other) {
            // An empty or absent map on either side counts as a match, so {a:1} against {} gives
            // true.
            if (other == null || other.isEmpty()) return true;
            if (this.entries == null || this.entries.isEmpty()) return true;
            // Otherwise the key sets must match and only the values are compared: {k:1, m:2}
            // against {k:1, m:3} gives false, and differences in type, id or index are ignored.
            if (this.entries.size() != other.size()) return false;

            for (String key : this.entries.keySet()) {
                if (!other.containsKey(key)
                        || this.entries.get(key) == null
                        || other.get(key) == null
                        || this.entries.get(key).value != other.get(key).value) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * 配置条目
     */
    public static class ConfigEntry {

        public String type;
        public String id;
        public int value;
        /**
         * Copy of the owning group's expire time in milliseconds; it is not written to JSON.
         */
        public long timestamp;
        public String key;
        /** 条目在数组中的位置 */
        public int index;
    }
}
