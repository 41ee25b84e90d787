/*
 * Read-only view of a chain: input and output lookups are passed to the wrapped chain, while
 * proceed always throws UnsupportedOperationException, so listeners and route selectors can
 * inspect the chain without advancing it.
 */
package com.bytedance.sdk.openadsdk.preload.chain;

public final class ForwardingInvoker<IN> implements Chain<IN> {

    public Chain<IN> delegate;

    public ForwardingInvoker(Chain<IN> chain) {
        this.delegate = chain;
    }

    @Override
    public final <I> I getInput(Class<? extends ChainNode<I, ?>> type) {
        return delegate.getInput(type);
    }

    @Override
    public final Object proceed(IN in) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final <O> O getOutput(Class<? extends ChainNode<?, O>> type) {
        return delegate.getOutput(type);
    }
}
