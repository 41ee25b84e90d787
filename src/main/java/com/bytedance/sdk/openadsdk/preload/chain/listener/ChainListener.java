package com.bytedance.sdk.openadsdk.preload.chain.listener;

import com.bytedance.sdk.openadsdk.preload.chain.Chain;
import com.bytedance.sdk.openadsdk.preload.chain.ChainNode;

/** Told of each stage of a node's run. */
public interface ChainListener {
    void onStart(Chain chain, ChainNode node);

    void onError(Chain chain, ChainNode node, Throwable throwable);

    void onAbort(Chain chain, ChainNode node, Throwable throwable);

    void onFinish(Chain chain, ChainNode node);

    void onComplete(Chain chain, ChainNode node);

    void onFail(Chain chain, ChainNode node, Throwable throwable);
}
