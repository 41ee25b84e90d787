package com.bytedance.sdk.openadsdk.preload.geckox.listener;

import com.bytedance.sdk.openadsdk.preload.chain.Chain;
import com.bytedance.sdk.openadsdk.preload.chain.ChainNode;
import com.bytedance.sdk.openadsdk.preload.chain.listener.ChainListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The listeners registered for the node classes of an update run. */
public class UpdateStatistics {
    private final Map<Class<?>, List<ChainListener>> listeners = new ConcurrentHashMap<>();

    public void registerListener(Class<? extends ChainNode<?, ?>> cls, ChainListener listener) {
        List<ChainListener> list = listeners.get(cls);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(cls, list);
        }
        list.add(listener);
    }

    /** One listener that tells all those registered for the class, or null when there are none. */
    public ChainListener getListener(Class<?> cls) {
        final List<ChainListener> list = listeners.get(cls);
        if (list == null) {
            return null;
        }
        return new ChainListener() {
            @Override
            public void onStart(Chain chain, ChainNode node) {
                for (ChainListener l : list) l.onStart(chain, node);
            }

            @Override
            public void onError(Chain chain, ChainNode node, Throwable throwable) {
                for (ChainListener l : list) l.onError(chain, node, throwable);
            }

            @Override
            public void onAbort(Chain chain, ChainNode node, Throwable throwable) {
                for (ChainListener l : list) l.onAbort(chain, node, throwable);
            }

            @Override
            public void onFinish(Chain chain, ChainNode node) {
                for (ChainListener l : list) l.onFinish(chain, node);
            }

            @Override
            public void onComplete(Chain chain, ChainNode node) {
                for (ChainListener l : list) l.onComplete(chain, node);
            }

            @Override
            public void onFail(Chain chain, ChainNode node, Throwable throwable) {
                for (ChainListener l : list) l.onFail(chain, node, throwable);
            }
        };
    }
}
