/*
 * Tries routes in a loop. Each attempt runs the chosen route's steps as a nested chain under this
 * node. When an attempt fails, its unwrapped cause goes to selectNextRoute, which picks the next
 * route. The loop ends only when an attempt returns or when a throw happens outside the try.
 */
package com.bytedance.sdk.openadsdk.preload.chain;

import com.rendavio.rodlopoa.StringDecoder;

import java.util.List;

/**
 * 可重试的路由拦截，路由选择与{@link RoutingInterceptor}一致；
 * 路由执行失败时，根据异常和当前路由选择下一条路由继续执行。
 */
public abstract class RetryRoutingInterceptor<IN, OUT> extends RoutingBase<IN, OUT> {

    // 当前正在执行的路由
    public String thiz;

    public abstract String selectFirstRoute(Chain<OUT> chain, IN in);

    public abstract String selectNextRoute(Chain<OUT> chain, IN in, Throwable exception, String route);

    @Override
    public final Object execute(Chain<OUT> chain, IN in) {
        String route = selectFirstRoute(new ForwardingInvoker<>(chain), in);
        Throwable ex = null;
        while (true) {
            // Set before each attempt so it names the failed route when selectNextRoute receives
            // it.
            thiz = route;
            StepList stepList = getRoutes().get(route);
            if (stepList == null) {
                // This throw sits outside the try, so a route name missing from the table stops
                // retrying rather than trying again.
                throw new IllegalArgumentException(StringDecoder.decode("BFIKRhwaB0tMVxJdAEYQBxIFSVCIj+gEABQdCEIYCVIJA1IcAISWog==") + route);
            }
            try {
                List<ChainStep> steps = stepList.steps;
                Chain<IN> newChain = ChainFactory.create(steps, ((ChainInvoker) chain).recordMatcher, this);
                Object obj = newChain.proceed(in);
                if (isTerminated(steps)) {
                    // The outer chain's later steps run inside the try, so a failure there also
                    // leads to another route being chosen.
                    return chain.proceed((OUT) obj);
                } else {
                    return obj;
                }
            } catch (Throwable throwable) {
                // 已包装的异常取其原因
                ex = throwable instanceof ChainInvoker.ChainException ? throwable.getCause() : throwable;
            }
            Chain newWrapper = new ForwardingInvoker<>(chain);
            // To stop retrying the selector has to throw; returning the same name retries that
            // route.
            route = selectNextRoute(newWrapper, in, ex, thiz);
        }
    }
}
