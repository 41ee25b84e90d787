package com.bytedance.sdk.openadsdk.core.settings;

/** An ad's offline landing-page resource as it is handed to the offline store. */
public class SlotOverride {
    public String sign;
    public String url;
    public String resource;
    public String md5;
    public String version;

    public static SlotOverride create() {
        return new SlotOverride();
    }

    public SlotOverride setSign(String sign) {
        this.sign = sign;
        return this;
    }

    public SlotOverride setUrl(String url) {
        this.url = url;
        return this;
    }

    public SlotOverride setResource(String resource) {
        this.resource = resource;
        return this;
    }

    public SlotOverride setMd5(String md5) {
        this.md5 = md5;
        return this;
    }

    public SlotOverride setVersion(String version) {
        this.version = version;
        return this;
    }
}
