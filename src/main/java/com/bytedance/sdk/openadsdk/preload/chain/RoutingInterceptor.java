/*
 * Chooses one route per input through selectRoute and runs that route's steps as a nested chain
 * whose parent is this interceptor. The result is either passed to the outer chain's next step or
 * returned directly.
 */
package com.bytedance.sdk.openadsdk.preload.chain;

import com.rendavio.rodlopoa.StringDecoder;

import java.util.List;

/**
 * 路由拦截，根据输入选择一条路由并执行其步骤。若该路由以{@link DownloadRegistry}步骤结尾，
 * 则把结果交给外层链的下一个步骤继续处理，否则直接返回结果。
 */
public abstract class RoutingInterceptor<IN, OUT> extends RoutingBase<IN, OUT> {

    public abstract String selectRoute(Chain<OUT> chain, IN in);

    @Override
    public final Object execute(Chain<OUT> chain, IN in) {
        String route = selectRoute(new ForwardingInvoker<>(chain), in);
        StepList stepList = getRoutes().get(route);
        if (stepList == null) {
            throw new IllegalArgumentException(StringDecoder.decode("BFIKRhwaB0tMVxJdAEYQBxIFSVBLEwYUExsQAwpWBl4BRhsGnNew") + route);
        }
        List<ChainStep> steps = stepList.steps;
        // With this node as parent, the route's nodes can look up the inputs and outputs of this
        // and outer nodes; the matcher is read from the outer invoker, so chain has to be a
        // ChainInvoker.
        Chain<IN> newChain = ChainFactory.create(steps, ((ChainInvoker) chain).recordMatcher, this);
        Object obj = newChain.proceed(in);
        if (isTerminated(steps)) {
            // The route's result becomes the input of the outer chain's next step.
            return chain.proceed((OUT) obj);
        }
        return obj;
    }
}
