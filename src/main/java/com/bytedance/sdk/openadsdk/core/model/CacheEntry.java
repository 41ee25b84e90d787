package com.bytedance.sdk.openadsdk.core.model;

/** One offline landing-page entry: the ad's sign, its slot, page URL, resource, md5, version and last use. */
public class CacheEntry {
    private String slotId;
    private String sign;
    private String resource;
    private String url;
    private String md5;
    private String version;
    private Long lastUpdate;

    public CacheEntry setSlotId(String slotId) {
        this.slotId = slotId;
        return this;
    }

    public CacheEntry setSign(String sign) {
        this.sign = sign;
        return this;
    }

    public CacheEntry setResource(String resource) {
        this.resource = resource;
        return this;
    }

    public CacheEntry setUrl(String url) {
        this.url = url;
        return this;
    }

    public CacheEntry setMd5(String md5) {
        this.md5 = md5;
        return this;
    }

    public CacheEntry setVersion(String version) {
        this.version = version;
        return this;
    }

    public CacheEntry setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
        return this;
    }

    public void setTimestamp(Long timestamp) {
        this.lastUpdate = timestamp;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getSign() {
        return sign;
    }

    public String getResource() {
        return resource;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public String getVersion() {
        return version;
    }

    public Long getLastUpdate() {
        return lastUpdate;
    }

    /** The entry's key in the store: its sign. */
    public String getKey() {
        return sign;
    }

    /** What the key stands for: the cached resource. */
    public String getValue() {
        return resource;
    }
}
