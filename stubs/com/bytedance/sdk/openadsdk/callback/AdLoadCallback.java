package com.bytedance.sdk.openadsdk.callback;

import com.bytedance.sdk.openadsdk.core.model.AdInfo;

import java.util.List;

/** Stand-in for the openadsdk's ad-load callback: told whether the load filled, and the ads. */
public interface AdLoadCallback {
    void onAdLoaded(boolean success, List<AdInfo> ads);
}
