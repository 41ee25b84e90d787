package com.bytedance.sdk.openadsdk.preload.chain;

/**
 * A node that makes the value to pass on with {@link #b()} and, when a later step fails, makes the
 * next one and tries again while {@link #a(Throwable)} allows it.
 */
public abstract class k<IN, OUT> extends ChainNode<IN, OUT> {

    /** The value to pass on for this try. */
    public abstract Object b();

    /** Whether to try again after this failure of the later steps. */
    public abstract boolean a(Throwable e);

    /** This node's input. */
    public IN g() {
        return input;
    }

    @Override
    public Object execute(Chain<OUT> chain, IN in) {
        while (true) {
            try {
                return chain.proceed((OUT) b());
            } catch (Throwable throwable) {
                // a wrapped failure is judged by its cause
                Throwable cause = throwable instanceof ChainInvoker.ChainException ? throwable.getCause() : throwable;
                if (!a(cause)) {
                    throw throwable;
                }
            }
        }
    }
}
