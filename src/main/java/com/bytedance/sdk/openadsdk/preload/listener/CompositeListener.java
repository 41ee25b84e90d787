/*
 * Passes chain lifecycle events on to a list of ChainListener instances, so several observers can
 * be attached as one. Each dispatch method sends the same arguments to every listener in insertion
 * order and skips null entries.
 */
package com.bytedance.sdk.openadsdk.preload.listener;

import com.bytedance.sdk.openadsdk.preload.chain.Chain;
import com.bytedance.sdk.openadsdk.preload.chain.ChainNode;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CompositeListener extends ChainListener {

    /**
     * CopyOnWriteArrayList lets addListener run while a dispatch is iterating. Each loop sees the
     * snapshot taken when it began, so a listener added mid-dispatch is first called on the next
     * event.
     */
    public List<ChainListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Null entries inside the varargs array are kept, which is why every dispatch loop checks for
     * null; a null array adds nothing.
     */
    public CompositeListener(ChainListener... listeners) {
        if (listeners != null) {
            this.listeners.addAll(Arrays.asList(listeners));
        }
    }

    /**
     * Null is ignored here, unlike null entries passed to the constructor.
     */
    public final void addListener(ChainListener listener) {
        if (listener != null) {
            this.listeners.add(listener);
        }
    }

    @Override
    public final <I> void dispatchStart(Chain<I> inputChain, ChainNode node) {
        // An exception from one listener ends the loop, so later listeners miss that event. Every
        // dispatch method below behaves the same way.
        for (ChainListener listener : listeners) {
            if (listener != null) {
                listener.dispatchStart(inputChain, node);
            }
        }
    }

    @Override
    public final <I> void dispatchStartError(Chain<I> inputChain, ChainNode node, Throwable throwable) {
        for (ChainListener listener : listeners) {
            if (listener != null) {
                listener.dispatchStartError(inputChain, node, throwable);
            }
        }
    }

    @Override
    public final <I> void dispatchSuccess(Chain<I> inputChain, ChainNode node) {
        for (ChainListener listener : listeners) {
            if (listener != null) {
                listener.dispatchSuccess(inputChain, node);
            }
        }
    }

    @Override
    public final <I> void dispatchSuccessError(Chain<I> inputChain, ChainNode node, Throwable throwable) {
        for (ChainListener listener : listeners) {
            if (listener != null) {
                listener.dispatchSuccessError(inputChain, node, throwable);
            }
        }
    }

    @Override
    public final <I> void dispatchEnd(Chain<I> inputChain, ChainNode node) {
        for (ChainListener listener : listeners) {
            if (listener != null) {
                listener.dispatchEnd(inputChain, node);
            }
        }
    }

    @Override
    public final <I> void dispatchFailure(Chain<I> inputChain, ChainNode node, Throwable throwable) {
        for (ChainListener listener : listeners) {
            if (listener != null) {
                listener.dispatchFailure(inputChain, node, throwable);
            }
        }
    }
}
