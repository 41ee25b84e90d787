package com.bytedance.sdk.openadsdk.preload.chain;

import com.rendavio.rodlopoa.StringDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 用于根据步骤列表生成链式调用
 *
 * @see RoutingInterceptor
 * @see RecordMatcher
 * @see RoutingBase
 * @see RoutingBase.RouteBuilder
 */
public class ChainFactory {

    /**
     * 创建链式调用处理对象
     *
     * @param steps 步骤列表，参考{@link ChainStep.ChainStepBuilder}
     * @param recordMatcher 节点匹配器，为空时使用默认实现
     * @see #create(List, RecordMatcher, ChainNode)
     */
    public static <IN> Chain<IN> create(List<ChainStep> steps,RecordMatcher recordMatcher) {
        // With no parent, the first node gets a new sequence from ChainNode.counter.
        return create(steps, recordMatcher, null);
    }

    /**
     * @param steps 步骤列表，参考{@link ChainStep.ChainStepBuilder}
     * @param recordMatcher 节点匹配器，为空时使用默认实现
     * @param parent 父节点，可以为空
     */
    public static <IN> Chain<IN> create(List<ChainStep> steps,RecordMatcher recordMatcher,ChainNode parent) {
        if (steps == null) {
            throw new IllegalArgumentException(StringDecoder.decode("Dl0QAwAWFhteVxVARFtPVR0eRlRHEg=="));
        }
        if (recordMatcher == null) {
            // 设置默认规则
            recordMatcher = new RecordMatcher.Default();
        }
        // The steps are copied, so later changes to the caller's list do not reach this chain.
        // Running starts at index 0, and the parent becomes the parent node of the first node.
        return new ChainInvoker(Collections.unmodifiableList(new ArrayList<>(steps)),0,recordMatcher,parent);
    }
}
