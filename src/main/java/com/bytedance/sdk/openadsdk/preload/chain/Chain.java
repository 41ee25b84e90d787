package com.bytedance.sdk.openadsdk.preload.chain;

/** A running chain of nodes: hands a value on to the next step and reads earlier nodes' values. */
public interface Chain<IN> {
    <I> I getInput(Class<? extends ChainNode<I, ?>> type);

    Object proceed(IN in);

    <O> O getOutput(Class<? extends ChainNode<?, O>> type);
}
