package com.bytedance.sdk.openadsdk.downloadnew.core;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands each status of an ad's download to every listener the ad was given. */
public class DownloadListenerDispatcher implements TTAppDownloadListener {
    private final List<TTAppDownloadListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(TTAppDownloadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void clearListeners() {
        listeners.clear();
    }

    @Override
    public void onIdle() {
        for (TTAppDownloadListener listener : listeners) {
            listener.onIdle();
        }
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        for (TTAppDownloadListener listener : listeners) {
            listener.onDownloadActive(totalBytes, currBytes, fileName, appName);
        }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        for (TTAppDownloadListener listener : listeners) {
            listener.onDownloadPaused(totalBytes, currBytes, fileName, appName);
        }
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        for (TTAppDownloadListener listener : listeners) {
            listener.onDownloadFailed(totalBytes, currBytes, fileName, appName);
        }
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        for (TTAppDownloadListener listener : listeners) {
            listener.onDownloadFinished(totalBytes, fileName, appName);
        }
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        for (TTAppDownloadListener listener : listeners) {
            listener.onInstalled(fileName, appName);
        }
    }
}
