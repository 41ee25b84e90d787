// Stand-in for the vendor base-tool library's preference store (cn.com.wali.basetool), which is not in this
// tree: a process-wide key-value store in memory.
package cn.com.wali.basetool;

import java.util.concurrent.ConcurrentHashMap;

public final class WaliPreference {
    private static final WaliPreference INSTANCE = new WaliPreference();
    private final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<>();

    private WaliPreference() {
    }

    public static WaliPreference getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        Object v = key == null ? null : values.get(key);
        return v == null ? "" : v.toString();
    }

    public void setInt(String key, int value) {
        values.put(key, value);
    }

    public int getInt(String key, int defaultValue) {
        Object v = key == null ? null : values.get(key);
        return v instanceof Integer ? (Integer) v : defaultValue;
    }
}
