package com.bytedance.sdk.openadsdk.core.model;

/** The ad as the SDK's parts read it. */
public interface AdInfo {
    AdMetadata getRuleConfig();
}
