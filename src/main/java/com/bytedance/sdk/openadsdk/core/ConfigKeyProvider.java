package com.bytedance.sdk.openadsdk.core;

/** The key the SDK encrypts its reports with: the vendor's, which is not in the tree, so none. */
public class ConfigKeyProvider {
    public static String getKey() {
        return "";
    }
}
