package com.bytedance.sdk.openadsdk.multipro.aidl.dialog;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.ITTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

/** An ad's download listener as the main process calls it: each status is handed to the local listener on the main thread. */
public class RemoteDownloadListener extends ITTAppDownloadListener.Stub {
    private final TTAppDownloadListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RemoteDownloadListener(TTAppDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onIdle() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIdle();
            }
        });
    }

    @Override
    public void onDownloadActive(final long totalBytes, final long currBytes, final String fileName, final String appName) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadActive(totalBytes, currBytes, fileName, appName);
            }
        });
    }

    @Override
    public void onDownloadPaused(final long totalBytes, final long currBytes, final String fileName, final String appName) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadPaused(totalBytes, currBytes, fileName, appName);
            }
        });
    }

    @Override
    public void onDownloadFailed(final long totalBytes, final long currBytes, final String fileName, final String appName) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFailed(totalBytes, currBytes, fileName, appName);
            }
        });
    }

    @Override
    public void onDownloadFinished(final long totalBytes, final String fileName, final String appName) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFinished(totalBytes, fileName, appName);
            }
        });
    }

    @Override
    public void onInstalled(final String fileName, final String appName) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInstalled(fileName, appName);
            }
        });
    }
}
