package com.bytedance.sdk.openadsdk.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bytedance.sdk.openadsdk.preload.chain.Chain;
import com.bytedance.sdk.openadsdk.preload.chain.ChainFactory;
import com.bytedance.sdk.openadsdk.preload.chain.ChainNode;
import com.bytedance.sdk.openadsdk.preload.chain.ChainStep;
import com.bytedance.sdk.openadsdk.preload.chain.DownloadRegistry;
import com.bytedance.sdk.openadsdk.preload.chain.RetryRoutingInterceptor;
import com.bytedance.sdk.openadsdk.preload.chain.RoutingBase;
import com.bytedance.sdk.openadsdk.preload.chain.RoutingInterceptor;
import com.bytedance.sdk.openadsdk.preload.listener.ChainListener;
import com.bytedance.sdk.openadsdk.preload.listener.CompositeListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ChainTest {

    static class AddOne extends ChainNode<Integer, Integer> {
        @Override
        public Object execute(Chain<Integer> chain, Integer in) {
            return chain.proceed(in + 1);
        }
    }

    static class Double extends ChainNode<Integer, Integer> {
        @Override
        public Object execute(Chain<Integer> chain, Integer in) {
            return chain.proceed(in * 2);
        }
    }

    static class Triple extends ChainNode<Integer, Integer> {
        @Override
        public Object execute(Chain<Integer> chain, Integer in) {
            return chain.proceed(in * 3);
        }
    }

    static class AddTen extends ChainNode<Integer, Integer> {
        @Override
        public Object execute(Chain<Integer> chain, Integer in) {
            return chain.proceed(in + 10);
        }
    }

    static class Broken extends ChainNode<Integer, Integer> {
        @Override
        public Object execute(Chain<Integer> chain, Integer in) {
            throw new IllegalStateException("broken");
        }
    }

    static class BySize extends RoutingInterceptor<Integer, Integer> {
        @Override
        public String selectRoute(Chain<Integer> chain, Integer in) {
            return in > 5 ? "big" : "small";
        }
    }

    static class Fallback extends RetryRoutingInterceptor<Integer, Integer> {
        @Override
        public String selectFirstRoute(Chain<Integer> chain, Integer in) {
            return "broken";
        }

        @Override
        public String selectNextRoute(Chain<Integer> chain, Integer in, Throwable e, String route) {
            assertEquals("broken", e.getMessage());
            return "good";
        }
    }

    private static ChainStep step(Class<? extends ChainNode> type, ChainListener listener) {
        return ChainStep.ChainStepBuilder.builder().setStepClass(type).setListener(listener).build();
    }

    private static Object run(Class<? extends RoutingBase> router, String first, List<ChainStep> firstSteps,
                              String second, List<ChainStep> secondSteps, int input, ChainListener listener) {
        RoutingBase.RouteBuilder routes = new RoutingBase.RouteBuilder();
        routes.route(first).addSteps(firstSteps);
        routes.route(second).addSteps(secondSteps);
        Chain<Integer> chain = ChainFactory.create(Arrays.asList(step(AddOne.class, listener),
                routes.toStep(router), step(AddTen.class, null)), null);
        return chain.proceed(input);
    }

    @Test
    public void aRouteEndingInTheRegistryContinuesTheOuterChain() {
        List<String> events = new ArrayList<>();
        CompositeListener listener = new CompositeListener(new ChainListener() {
            @Override
            public <I> void dispatchStart(Chain<I> chain, ChainNode node) {
                events.add("start " + node.input);
            }

            @Override
            public <I> void dispatchEnd(Chain<I> chain, ChainNode node) {
                events.add("end " + node.output);
            }
        });
        List<ChainStep> big = Arrays.asList(step(Double.class, null), step(DownloadRegistry.class, null));
        List<ChainStep> small = Arrays.asList(step(Triple.class, null));
        assertEquals(32, run(BySize.class, "big", big, "small", small, 10, listener));
        assertEquals(Arrays.asList("start 10", "end 11"), events);
        assertEquals(6, run(BySize.class, "big", big, "small", small, 1, null));
    }

    @Test
    public void aFailedRouteIsRetriedOnTheNextOne() {
        List<ChainStep> broken = Arrays.asList(step(Broken.class, null));
        List<ChainStep> good = Arrays.asList(step(Triple.class, null), step(DownloadRegistry.class, null));
        assertEquals(16, run(Fallback.class, "broken", broken, "good", good, 1, null));
    }

    @Test
    public void aFailingStepReachesTheCallerAndItsListener() {
        List<Throwable> errors = new ArrayList<>();
        ChainListener listener = new ChainListener() {
            @Override
            public <I> void dispatchStartError(Chain<I> chain, ChainNode node, Throwable throwable) {
                errors.add(throwable);
            }
        };
        try {
            ChainFactory.create(Arrays.asList(step(Broken.class, listener)), null).proceed(1);
            fail();
        } catch (Exception e) {
            assertEquals("broken", e.getCause().getMessage());
        }
        assertTrue(errors.get(0) instanceof IllegalStateException);
    }
}
