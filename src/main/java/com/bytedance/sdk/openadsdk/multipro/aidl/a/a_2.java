package com.bytedance.sdk.openadsdk.multipro.aidl.a;

import com.bytedance.sdk.openadsdk.IListenerManager;
import com.bytedance.sdk.openadsdk.IRewardAdInteractionListener;
import com.bytedance.sdk.openadsdk.ITTAppDownloadListener;

/** The base of the main process's listener registries: each registry answers the calls of its own kind of listener. */
public class a_2 extends IListenerManager.Stub {
    @Override
    public void registerRewardVideoListener(String uniq, IRewardAdInteractionListener listener) {
    }

    @Override
    public void executeRewardVideoCallback(String uniq, String method, boolean rewardVerify, int rewardAmount, String rewardName) {
    }

    @Override
    public void registerTTAppDownloadListener(String uniq, ITTAppDownloadListener listener) {
    }

    @Override
    public void unregisterTTAppDownloadListener(String uniq, ITTAppDownloadListener listener) {
    }

    @Override
    public void executeAppDownloadCallback(String uniq, String method, long totalBytes, long currBytes, String fileName, String appName) {
    }
}
