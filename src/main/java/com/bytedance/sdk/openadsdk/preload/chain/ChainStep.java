/*
 * Describes one chain step: the node class to create, an optional listener, and optional arguments
 * handed to the node's setup. Steps are made through ChainStepBuilder, whose fields the private
 * constructor copies through static accessors.
 */
package com.bytedance.sdk.openadsdk.preload.chain;

import com.bytedance.sdk.openadsdk.preload.chain.listener.ChainListener;
import com.rendavio.rodlopoa.StringDecoder;

public final class ChainStep {

    public Class<? extends ChainNode> stepClass;
    public ChainListener listener;
    public Object[] args;

    private ChainStep(ChainStepBuilder builder) {
        this.stepClass = ChainStepBuilder.getStepClass(builder);
        this.listener = ChainStepBuilder.getListener(builder);
        // Stays null if setArgs was never called; the node's setup then receives null, which
        // ParallelNode takes as a request for its default pool and RoutingBase rejects.
        this.args = ChainStepBuilder.getArgs(builder);
        // Checked again here because the builder's field remains null when setStepClass was never
        // called.
        if (stepClass == null) {
            throw new IllegalArgumentException(StringDecoder.decode("Ll0QAwAWFhteVxUTBwoTBgBLFwVHXREKHg=="));
        }
    }

    public final Class<? extends ChainNode> getStepClass() {
        return stepClass;
    }

    public final ChainListener getListener() {
        return listener;
    }

    public final Object[] getArgs() {
        return args;
    }

    public final static class ChainStepBuilder {

        public Class<? extends ChainNode> stepClass;
        public ChainListener listener;
        public Object[] args;

        public ChainStepBuilder() { }

        /**
         * Each call returns a fresh builder; every setter returns this so calls can be chained.
         */
        public final static ChainStepBuilder builder() {
            return new ChainStepBuilder();
        }

        public static Class getStepClass(ChainStepBuilder builder) {
            return builder.stepClass;
        }

        public static ChainListener getListener(ChainStepBuilder builder) {
            return builder.listener;
        }

        public static Object[] getArgs(ChainStepBuilder builder) {
            return builder.args;
        }

        /**
         * 配置节点的监听器
         */
        public final ChainStepBuilder setListener(ChainListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 配置步骤对应的节点类
         */
        public final ChainStepBuilder setStepClass(Class<? extends ChainNode> stepClzz) {
            if (stepClzz == null) {
                throw new IllegalArgumentException(StringDecoder.decode("Dl0QAwAWFhteVxUTBwoTBgBLFwVHXREKHg=="));
            }
            this.stepClass = stepClzz;
            return this;
        }

        /**
         * 配置节点所要用的额外参数
         */
        public final ChainStepBuilder setArgs(Object... args) {
            // A null array is rejected, while calling setArgs() with nothing passes an empty
            // array, which is accepted.
            if (args == null) {
                throw new IllegalArgumentException(StringDecoder.decode("BkEDFVJITktETQtf"));
            }
            // Stored as given; a call with one Map yields a one-element array, which is the form
            // RoutingBase.setup expects.
            this.args = args;
            return this;
        }

        public final ChainStep build() {
            return new ChainStep(this);
        }
    }
}
