package com.bytedance.sdk.openadsdk.multipro.aidl.a;

import android.os.RemoteCallbackList;

import com.bytedance.sdk.openadsdk.ITTAppDownloadListener;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The registry of app-download ads' status listeners, per ad key, that other processes register. The status
 * arrives as a method name (hidden strings, as AppDownloadController sends them) and goes to each listener.
 */
public class AppDownloadListenerManager extends a_2 {
    private static volatile AppDownloadListenerManager instance;

    private static final Map<String, RemoteCallbackList<ITTAppDownloadListener>> listeners =
            Collections.synchronizedMap(new HashMap<String, RemoteCallbackList<ITTAppDownloadListener>>());

    public static AppDownloadListenerManager getInstance() {
        if (instance == null) {
            synchronized (AppDownloadListenerManager.class) {
                if (instance == null) {
                    instance = new AppDownloadListenerManager();
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized void registerTTAppDownloadListener(String uniq, ITTAppDownloadListener listener) {
        RemoteCallbackList<ITTAppDownloadListener> callbacks = listeners.get(uniq);
        if (callbacks == null) {
            callbacks = new RemoteCallbackList<>();
            listeners.put(uniq, callbacks);
        }
        callbacks.register(listener);
    }

    @Override
    public synchronized void unregisterTTAppDownloadListener(String uniq, ITTAppDownloadListener listener) {
        RemoteCallbackList<ITTAppDownloadListener> callbacks = listeners.get(uniq);
        if (callbacks != null) {
            callbacks.unregister(listener);
        }
    }

    @Override
    public synchronized void executeAppDownloadCallback(String uniq, String method, long totalBytes, long currBytes, String fileName, String appName) {
        RemoteCallbackList<ITTAppDownloadListener> callbacks = listeners.get(uniq);
        if (callbacks == null) {
            return;
        }
        int count = callbacks.beginBroadcast();
        for (int i = 0; i < count; ++i) {
            ITTAppDownloadListener listener = callbacks.getBroadcastItem(i);
            try {
                if (StringDecoder.decode("").equals(method)) {
                    listener.onIdle();
                } else if (StringDecoder.decode("").equals(method)) {
                    listener.onDownloadActive(totalBytes, currBytes, fileName, appName);
                } else if (StringDecoder.decode("").equals(method)) {
                    listener.onDownloadPaused(totalBytes, currBytes, fileName, appName);
                } else if (StringDecoder.decode("").equals(method)) {
                    listener.onDownloadFailed(totalBytes, currBytes, fileName, appName);
                } else if (StringDecoder.decode("").equals(method)) {
                    listener.onDownloadFinished(totalBytes, fileName, appName);
                } else if (StringDecoder.decode("").equals(method)) {
                    listener.onInstalled(fileName, appName);
                }
            } catch (Throwable e) {
                LogUtils.e(StringDecoder.decode(""), StringDecoder.decode("") + method, e);
            }
        }
        callbacks.finishBroadcast();
    }
}
