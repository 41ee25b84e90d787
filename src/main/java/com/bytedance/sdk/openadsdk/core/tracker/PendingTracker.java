package com.bytedance.sdk.openadsdk.core.tracker;

import android.os.Handler;
import android.os.Looper;

import com.rendavio.rodlopoa.StringDecoder;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class PendingTracker {
    public static final String TAG = StringDecoder.decode("");
    public final Set<String> pendingKeys = new HashSet(1);
    public Looper looper = Looper.getMainLooper();

    public final synchronized void addKeys(String[] keys) {
        Collections.addAll(this.pendingKeys, keys);
    }

    public final synchronized boolean finishKey(final String key, int mode) {
        if (mode == 0) {
            return this.dispatch(key, NotifyMode.ALL);
        } else {
            return this.dispatch(key, NotifyMode.SINGLE);
        }
    }

    public final synchronized boolean dispatch(final String key, NotifyMode mode) {
        this.pendingKeys.remove(key);
        switch(mode) {
            case ALL:
                if (this.pendingKeys.isEmpty()) {
                    (new Handler(this.looper)).post(new Runnable() {
                        @Override
                        public void run() {
                            PendingTracker.this.onComplete();
                        }
                    });
                    return true;
                }
                break;
            case SINGLE:
                (new Handler(this.looper)).post(new Runnable() {
                    @Override
                    public void run() {
                        PendingTracker.this.onItemComplete(key);
                    }
                });
                return true;
            case CONDITIONAL:
                if (this.logKey(key)) {
                    if (this.pendingKeys.isEmpty()) {
                        (new Handler(this.looper)).post(new Runnable() {
                            @Override
                            public void run() {
                                PendingTracker.this.onComplete();
                            }
                        });
                        return true;
                    }
                } else {
                    (new Handler(this.looper)).post(new Runnable() {
                        @Override
                        public void run() {
                            PendingTracker.this.onItemComplete(key);
                        }
                    });
                    return true;
                }
        }

        return false;
    }

    public synchronized boolean logKey(String key) {
        (new StringBuilder()).append(StringDecoder.decode("")).append(key);
        return true;
    }

    public abstract void onComplete();

    public abstract void onItemComplete(String key);
}
