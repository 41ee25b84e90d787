/*
 * Runs a list of steps one after another. Each proceed call first stores the current node's
 * output. It then creates the next step's node through the record matcher, links it to the current
 * node as its parent, and executes it with a new invoker whose index is one higher. A node
 * continues the chain by calling proceed on the invoker it receives, so the calls nest and the
 * final result travels back up through every execute. getInput and getOutput walk the parent links
 * from the current node to the nearest node of the given class.
 */
package com.bytedance.sdk.openadsdk.preload.chain;

import com.bytedance.sdk.openadsdk.preload.chain.listener.ChainListener;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.List;

/**
 * 链式调用步骤
 * <p>
 * 按顺序为每个步骤创建节点并执行，节点可通过它沿父节点向上获取上层节点的输入/输出数据。
 *
 * @see ChainFactory#create(List, RecordMatcher)
 */
public final class ChainInvoker implements Chain {

    /**
     * Shared by every invoker of one chain; ChainFactory passes in an unmodifiable copy of the
     * caller's list.
     */
    public List<ChainStep> steps;
    public RecordMatcher recordMatcher;
    /**
     * Position in steps of the next step to run; once it reaches steps.size(), proceed returns its
     * argument unchanged.
     */
    public int index;
    // 当前节点，查找输入/输出时从这里开始向上查找
    public ChainNode node;

    public ChainInvoker(List<ChainStep> steps, int index, RecordMatcher factory, ChainNode node) {
        this.steps = steps;
        this.index = index;
        this.recordMatcher = factory;
        this.node = node;
    }

    @Override
    public final Object getInput(Class clazz) {
        // Only the exact runtime class matches, not a subclass, and the search starts at this
        // invoker's own node, so a node can find itself.
        ChainNode temp = node;
        while (temp != null) {
            if (temp.getClass() == clazz) {
                break;
            }
            temp = temp.parent;
        }
        if (temp == null) {
            throw new IllegalArgumentException(StringDecoder.decode("BFIKRhwaB0tMUQlXRBYAEFMiREwCQQcDAgEcGQoUR1AIBwEGSQ==") + clazz);
        }
        return temp.input;
    }

    @Override
    public final Object proceed(Object obj) {
        // 记录上一个节点的输出并回调完成
        if (node != null) {
            // The node owning this invoker is the one calling proceed, so obj is its output; it is
            // stored before onComplete so listeners and later getOutput calls see it. For the
            // invoker made by ChainFactory, node is the given parent, which is null at top level.
            node.output = obj;
            node.onComplete();
        }
        // 结束处理过程
        if (index >= steps.size()) {
            // With two steps, for example, the invoker holding index 2 returns obj directly to the
            // second node's execute.
            return obj;
        }
        // 获取下一个链式的步骤
        ChainStep chainStep = steps.get(index);
        Class stepClazz = chainStep.getStepClass();
        // The matcher turns the step's class into a node instance; null means no node could be
        // made for it.
        ChainNode nextNode = (ChainNode) recordMatcher.match(stepClazz);
        if (nextNode == null) {
            throw new IllegalArgumentException(
                    StringDecoder.decode("Dl0QAwAWFhteVxUTWVtSGwYHRhhLEw0IFhALSxcY") + obj + StringDecoder.decode("Rx9EBR4UABgQGA==") + stepClazz);
        }
        ChainListener listener = chainStep.getListener();
        // 初始化下一个节点
        ChainInvoker newChain = new ChainInvoker(steps,index + 1, recordMatcher, nextNode);
        // The current node becomes the parent, which also gives nextNode the same sequence.
        nextNode.init(newChain, node, obj, listener, chainStep.getArgs());
        nextNode.onStart();
        Object obj2;
        try {
            obj2 = nextNode.execute(newChain, obj);
        } catch (Throwable throwable) {
            // A ChainException means a deeper node already reported onError; this node reports
            // onAbort with the original cause and rethrows the same wrapper, so the error is
            // wrapped only once.
            if (throwable instanceof ChainException) {
                // 异常已被包装过，直接向上抛出
                nextNode.onAbort(throwable.getCause());
                throw sneakyThrow(throwable);
            }
            // Reached only at the node where the error first surfaces.
            nextNode.onError(throwable);
            throw sneakyThrow(new ChainException(throwable));
        }
        // Runs only after execute returns normally, which includes the rest of the chain this node
        // proceeded into.
        nextNode.onFinish();
        return obj2;
    }

    @Override
    public final Object getOutput(Class clazz) {
        ChainNode temp = node;
        while (temp != null) {
            if (temp.getClass() == clazz) {
                break;
            }
            temp = temp.parent;
        }
        if (temp == null) {
            throw new IllegalArgumentException(StringDecoder.decode("BFIKRhwaB0tMUQlXRBYAEFMiREwCQQcDAgEcGQoUR1AIBwEGSQ==") + clazz);
        }
        return temp.output;
    }

    // 抛出受检异常而无需在方法上声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked under erasure, so a checked ChainException leaves proceed without
        // a throws clause; this method never returns normally.
        throw (T) thrown;
    }

    /**
     * 包装步骤执行中抛出的异常
     */
    public final static class ChainException extends Exception {

        public ChainException(Throwable cause) {
            super(cause);
        }
    }
}
