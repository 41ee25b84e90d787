/*
 * Shared base of routing nodes. It holds a table from route name to step list, received as the
 * only setup argument, and decides whether a route's result continues into the outer chain.
 * RouteBuilder fills the table and turns it into the ChainStep that creates the routing node, with
 * the table as its argument.
 */
package com.bytedance.sdk.openadsdk.preload.chain;

import com.bytedance.sdk.openadsdk.preload.chain.listener.ChainListener;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拦截器的基类
 * <p>
 * 路由表{@link #routes}通过setup参数传入，路由名对应需要执行的步骤，可以通过{@link RouteBuilder}配置路由表
 *
 * @see RoutingInterceptor
 * @see RetryRoutingInterceptor
 */
public abstract class RoutingBase<IN, OUT> extends ChainNode<IN, OUT> {

    public Map<String, RoutingBase.StepList> routes;

    public Map<String, RoutingBase.StepList> getRoutes() {
        return routes;
    }

    @Override
    public final void setup(Object... args) {
        super.setup(args);
        // 参数必须为唯一且非空的路由表
        if (args != null &&
                args.length == 1 &&
                args[0] != null) {
            try {
                // The raw Map cast is unchecked; a non-Map argument fails here and is rethrown as
                // IllegalArgumentException, while the table's values are not checked until a route
                // is used.
                routes = (Map)args[0];
            } catch (ClassCastException ex) {
                throw new IllegalArgumentException(ex);
            }
        } else {
            // Null, empty or multiple arguments, or a null table, all end here, so a routing step
            // must be built with setArgs(table), as toStep does.
            throw new IllegalStateException(StringDecoder.decode("BkEDFVIQARlFSg=="));
        }
    }

    /**
     * 判断路由的最后一个步骤是否为{@link DownloadRegistry}，是则需要交给外层链的下一个步骤继续处理
     */
    public boolean isTerminated(List<ChainStep> steps) {
        if (steps.isEmpty()) {
            // An empty route never hands on; its nested chain returns the input unchanged.
            return false;
        } else {
            // Exact class comparison, so a subclass of DownloadRegistry does not count.
            return steps.get(steps.size() -1).stepClass == DownloadRegistry.class;
        }
    }

    /**
     * 路由需要执行的步骤
     *
     * @see StepList#addStep(ChainStep)
     * @see StepList#addSteps(List)
     * @see ChainStep.ChainStepBuilder
     */
    public final static class StepList {

        /**
         * Mutable; because toStep passes the map itself, steps added later are seen by the next
         * execution, as ChainFactory copies the list each time.
         */
        public List<ChainStep> steps = new ArrayList<>();

        public final StepList addStep(ChainStep step) {
            steps.add(step);
            return this;
        }

        public final StepList addSteps(List<ChainStep> steps) {
            this.steps.addAll(steps);
            return this;
        }
    }

    /**
     * 路由表的建造者，用来配置路由，也用来生成该拦截器节点的步骤{@link #toStep(Class)}
     *
     * @see #route(String)
     * @see #toStep(Class)
     */
    public final static class RouteBuilder {

        public ChainListener listener;
        public Map<String, StepList> routes;

        public RouteBuilder() {
            routes = new HashMap<>();
        }

        /**
         * 生成拦截器节点的步骤，路由表作为该步骤的参数
         *
         * @param clzz 拦截器节点类
         */
        public final ChainStep toStep(Class<? extends RoutingBase> clzz) {
            // Passes this builder's own map, not a copy, so every node created from the step
            // shares it; the listener may be null.
            return ChainStep.ChainStepBuilder.builder()
                    .setStepClass(clzz).setArgs(routes)
                    .setListener(listener).build();
        }

        /**
         * 添加一条路由
         *
         * @param route 路由名，不可重复
         *
         * @see StepList
         */
        public final StepList route(String route) {
            // Names must be unique; as the table is a HashMap, a null name is accepted once.
            if (routes.containsKey(route)) {
                // 路由名重复
                throw new IllegalArgumentException(StringDecoder.decode("A0YUChsWEh9PXEdRFgccFhtLRFkKVg=="));
            } else {
                StepList stepList = new StepList();
                routes.put(route, stepList);
                // The new empty list is returned so steps can be added to it in a chain of calls.
                return stepList;
            }
        }
    }
}
