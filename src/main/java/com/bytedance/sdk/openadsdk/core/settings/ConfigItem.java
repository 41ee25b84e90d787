package com.bytedance.sdk.openadsdk.core.settings;

/** One entry of the settings' item list. */
public class ConfigItem {
    public String name;
    public String value;
    public String extra;
    public int type;
}
