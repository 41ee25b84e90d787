package com.bytedance.sdk.openadsdk.preload.geckox.listener;

/** Told how the update and clean-up of channels went. */
public interface PackageListener {
    void onComplete();

    void onSuccess(String channel);

    void onFailure(String channel, Exception e);

    void onPackageCleaned(String channel);
}
