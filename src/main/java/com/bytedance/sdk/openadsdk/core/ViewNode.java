package com.bytedance.sdk.openadsdk.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The steps recorded for one app id, in the order they happened. */
public class ViewNode {
    private static final Map<String, ViewNode> NODES = new ConcurrentHashMap<>();
    public final List<String> steps = new ArrayList<>();

    public static ViewNode getInstance(String appId) {
        ViewNode node = NODES.get(appId);
        if (node == null) {
            NODES.putIfAbsent(appId, new ViewNode());
            node = NODES.get(appId);
        }
        return node;
    }

    public synchronized void record(String step) {
        steps.add(step);
    }
}
