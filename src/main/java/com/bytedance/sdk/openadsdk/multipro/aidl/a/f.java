/*
 * Routes reward-video events to listeners that may live in another process, through a process-wide
 * static map from a unique key to a RemoteCallbackList. Registering for a key replaces its list
 * with a new one holding only that listener. Executing a callback looks up the key's list and
 * broadcasts to each entry by matching the method name to one listener call, logging failures per
 * listener. For one method name the entry is taken out of the map first and the list is killed
 * afterwards.
 */
package com.bytedance.sdk.openadsdk.multipro.aidl.a;

import android.os.RemoteCallbackList;

import com.bytedance.sdk.openadsdk.IRewardAdInteractionListener;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class f extends a_2{

    //callbakc executor

    public static volatile f b;

    /**
     * Shared by all instances; the synchronized wrapper guards single get, put and remove calls,
     * while broadcasts are serialized by the lock in the private dispatcher.
     */
    public static Map<String, RemoteCallbackList<IRewardAdInteractionListener>> a = Collections.synchronizedMap(new HashMap<String, RemoteCallbackList<IRewardAdInteractionListener>>());

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to threads
     * that skip the lock.
     */
    public static f a() {

        if (b == null) {
            synchronized (f.class) {
                if (b == null) {
                    b = new f();
                }
            }
        }

        return b;
    }

    /**
     *  Set Listener
     *
     * @param uniq   回调的唯一标识
     * @param listener   回调监听
     */
    @Override
    public synchronized void registerRewardVideoListener(String uniq, IRewardAdInteractionListener listener) {

        // A fresh list per call means a second registration with the same key drops the earlier
        // listener from the map.
        RemoteCallbackList<IRewardAdInteractionListener> callbacks = new RemoteCallbackList<IRewardAdInteractionListener>();
        callbacks.register(listener);
        a.put(uniq, callbacks);
    }


    @Override
    public void executeRewardVideoCallback(String uniq, String method, boolean rewardVerify, int rewardAmount, String rewardName) {
        a(uniq, method, rewardVerify, rewardAmount, rewardName);
    }

    //just for reward
    private void a(String uniq, String method, boolean rewardVerify, int rewardAmount, String rewardName) {
        // Holding the instance lock keeps broadcasts from overlapping, since a RemoteCallbackList
        // rejects a second beginBroadcast before finishBroadcast.
        synchronized (this) {

            try {
                if (a == null)
                    return;

                RemoteCallbackList<IRewardAdInteractionListener> callbacks;
                // For this method name the entry is removed rather than read, so later events for
                // the same key find no list and return early.
                if (StringDecoder.decode("").equals(method)) {
                     callbacks = a.remove(uniq);
                }else {
                    callbacks = a.get(uniq);
                }
                if (callbacks == null) return;
                int count = callbacks.beginBroadcast();
                for (int i = 0; i < count; ++i) {
                    // Catching per listener means one failing or dead remote listener does not
                    // stop the rest from being notified.
                    try {
                        IRewardAdInteractionListener callbackInterface = callbacks.getBroadcastItem(i);
                        if (callbackInterface != null) {
                            if (StringDecoder.decode("").equals(method)) {
                                callbackInterface.onAdShow();
                            }  else if (StringDecoder.decode("").equals(method)) {
                                callbackInterface.onAdClose();
                            } else if (StringDecoder.decode("").equals(method)) {
                                callbackInterface.onVideoComplete();
                            } else if (StringDecoder.decode("").equals(method)) {
                                callbackInterface.onVideoError();
                            } else if (StringDecoder.decode("").equals(method)) {
                                callbackInterface.onAdVideoBarClick();
                            }else if (StringDecoder.decode("").equals(method)) {
                                callbackInterface.onRewardVerify(rewardVerify, rewardAmount, rewardName);
                            } else if (StringDecoder.decode("").equals(method)) {
                                callbackInterface.onSkippedVideo();
                            } else if (StringDecoder.decode("").equals(method)) {
                                callbackInterface.onDestroy();
                            }
                        }
                    } catch (Throwable e) {
                        String tag = StringDecoder.decode("");
                         LogUtils.e(tag, StringDecoder.decode("") + method + StringDecoder.decode(""), e);
                    }
                }
                callbacks.finishBroadcast();

                // 结束通信
                if (StringDecoder.decode("").equals(method)) {
                    callbacks.kill();
                }
            } catch (Throwable e) {
                String message = StringDecoder.decode("") + method + StringDecoder.decode("");
                LogUtils.e(StringDecoder.decode(""), message, e);
            }
        }
    }


}
