/*
 * Base class for one chain step. ChainInvoker calls init with the invoker for the following steps,
 * the parent node, the input, the listener and the step arguments. It then calls onStart, execute,
 * and one of onFinish, onError or onAbort. input and output are public so that invokers walking
 * the parent links can read them. Every lifecycle hook does nothing when no listener was
 * configured.
 */
package com.bytedance.sdk.openadsdk.preload.chain;

import com.bytedance.sdk.openadsdk.preload.exception.CompositeException;
import com.bytedance.sdk.openadsdk.preload.chain.listener.ChainListener;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 抽象链式调用节点
 * <p>
 * 继承自该类，然后实现{@link #execute(Chain, Object)}，处理输入后交给链中的下一个步骤。
 *
 * @param <IN> 该步骤的输入数据
 * @param <OUT> 该步骤的输出数据
 * @see ChainInvoker
 */
public abstract class ChainNode<IN, OUT> {

    // 当前处理的输入项。用于从下游节点获取上层节点的输入数据
    public IN input;
    // 当前节点交给下一个步骤的输出数据
    public OUT output;
    /**
     * Node that ran before this one in the same or an enclosing chain; null for the first node of
     * a top-level chain.
     */
    public ChainNode parent;

    // 用于记录当前所对应任务状态的监听器
    public ChainListener listener;
    /**
     * Inherited down from the top node, so all nodes of one run share a value.
     */
    public long sequence;
    /**
     * Static, so top-level sequences are distinct across every chain in the process.
     */
    public static AtomicLong counter = new AtomicLong();

    public Chain wrapper;

    private void linkParent() {
        if (parent != null) {
            // 继承父节点的sequence
            sequence = parent.sequence;
        } else {
            // 顶端节点分配新的sequence
            sequence = counter.getAndIncrement();
            // getAndIncrement wraps from Long.MAX_VALUE to Long.MIN_VALUE, so a negative value
            // means the counter overflowed.
            if (sequence < 0) {
                // 计数溢出
                throw new RuntimeException(StringDecoder.decode("N1oUAx4cHQ4KcSMTERUXVQYbCw=="));
            }
        }
    }

    public final void init(Chain preChain, ChainNode parent, IN input,ChainListener listener, Object[] args) {
        // Listeners receive this wrapper rather than the invoker, so they can query inputs and
        // outputs, but calling proceed on it throws.
        this.wrapper = new ForwardingInvoker(preChain);
        this.parent = parent;
        this.input = input;
        this.listener = listener;
        // Must follow the parent assignment because it reads parent.
        linkParent();
        // Runs last, so a subclass's setup can already use input, parent and sequence; args is
        // null when the step was built without setArgs.
        setup(args);
    }

    public void setup(Object... args) {
        // 默认什么都不做
    }

    public abstract Object execute(Chain<OUT> chain, IN in) throws CompositeException, IOException, InterruptedException;

    public final void onError(Throwable throwable) {
        if (listener == null) {
            return;
        }
        listener.onError(wrapper,this,throwable);
    }

    public final void onAbort(Throwable throwable) {
        if (listener == null) {
            return;
        }
        listener.onAbort(wrapper,this,throwable);
    }

    public final void onFinish() {
        if (listener == null) {
            return;
        }
        listener.onFinish(wrapper,this);
    }

    public final void onComplete() {
        if (listener == null) {
            return;
        }
        listener.onComplete(wrapper,this);
    }

    /**
     * Not called by ChainInvoker; ParallelNode calls it once for each failed element.
     */
    public final void onFail(Throwable throwable) {
        if (listener == null) {
            return;
        }
        listener.onFail(wrapper,this,throwable);
    }

    public final void onStart() {
        if (listener == null) {
            return;
        }
        listener.onStart(wrapper,this);
    }

    public long getSequence() {
        return sequence;
    }
}
