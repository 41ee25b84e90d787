package com.bytedance.sdk.openadsdk.preload.listener;

import com.bytedance.sdk.openadsdk.preload.chain.Chain;
import com.bytedance.sdk.openadsdk.preload.chain.ChainNode;

/** A chain listener whose callbacks are overridden one by one. */
public abstract class ChainListener implements com.bytedance.sdk.openadsdk.preload.chain.listener.ChainListener {

    public <I> void dispatchStart(Chain<I> chain, ChainNode node) {}

    public <I> void dispatchStartError(Chain<I> chain, ChainNode node, Throwable throwable) {}

    public <I> void dispatchSuccess(Chain<I> chain, ChainNode node) {}

    public <I> void dispatchSuccessError(Chain<I> chain, ChainNode node, Throwable throwable) {}

    public <I> void dispatchEnd(Chain<I> chain, ChainNode node) {}

    public <I> void dispatchFailure(Chain<I> chain, ChainNode node, Throwable throwable) {}

    @Override
    public final void onStart(Chain chain, ChainNode node) {
        dispatchStart(chain, node);
    }

    @Override
    public final void onError(Chain chain, ChainNode node, Throwable throwable) {
        dispatchStartError(chain, node, throwable);
    }

    @Override
    public final void onFinish(Chain chain, ChainNode node) {
        dispatchSuccess(chain, node);
    }

    @Override
    public final void onAbort(Chain chain, ChainNode node, Throwable throwable) {
        dispatchSuccessError(chain, node, throwable);
    }

    @Override
    public final void onComplete(Chain chain, ChainNode node) {
        dispatchEnd(chain, node);
    }

    @Override
    public final void onFail(Chain chain, ChainNode node, Throwable throwable) {
        dispatchFailure(chain, node, throwable);
    }
}
