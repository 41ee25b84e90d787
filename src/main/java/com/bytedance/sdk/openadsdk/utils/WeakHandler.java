package com.bytedance.sdk.openadsdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/** A Handler (of the main thread unless given a Looper) that passes its messages to a callback it holds only weakly. */
public class WeakHandler extends Handler {
    private final WeakReference<WeakHandlerCallback> callback;

    public WeakHandler(WeakHandlerCallback callback) {
        this(Looper.getMainLooper(), callback);
    }

    public WeakHandler(Looper looper, WeakHandlerCallback callback) {
        super(looper);
        this.callback = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        WeakHandlerCallback target = callback.get();
        if (target != null && msg != null) {
            target.handleMessage(msg);
        }
    }

    public interface WeakHandlerCallback {
        void handleMessage(Message message);
    }

    /** The callback under the name the download controller gives it. */
    public interface IHandler extends WeakHandlerCallback {
    }
}
