package com.bytedance.sdk.openadsdk.core.settings;

import org.json.JSONArray;

/** One ad slot's settings, filled the builder's way: SlotConfig.builder().slotId(..)...extra(..). */
public class SlotConfig {
    public String slotId;
    public int retryCount, enabled, preloadCount, autoPlay, cacheable, sizeLimit, timeout, delay, preload, fetchLimit, requestCount, priority, frequency, retryTimes, showCount, preloadEnabled, timeoutMs, interactive, networkType, rank, waitSeconds, bidType, extraFlag, silent;
    public JSONArray extra;

    public static SlotConfig builder() {
        return new SlotConfig();
    }

    public SlotConfig slotId(String slotId) {
        this.slotId = slotId;
        return this;
    }

    public SlotConfig retryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public SlotConfig enabled(int enabled) {
        this.enabled = enabled;
        return this;
    }

    public SlotConfig preloadCount(int preloadCount) {
        this.preloadCount = preloadCount;
        return this;
    }

    public SlotConfig autoPlay(int autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public SlotConfig cacheable(int cacheable) {
        this.cacheable = cacheable;
        return this;
    }

    public SlotConfig sizeLimit(int sizeLimit) {
        this.sizeLimit = sizeLimit;
        return this;
    }

    public SlotConfig timeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public SlotConfig delay(int delay) {
        this.delay = delay;
        return this;
    }

    public SlotConfig preload(int preload) {
        this.preload = preload;
        return this;
    }

    public SlotConfig fetchLimit(int fetchLimit) {
        this.fetchLimit = fetchLimit;
        return this;
    }

    public SlotConfig requestCount(int requestCount) {
        this.requestCount = requestCount;
        return this;
    }

    public SlotConfig priority(int priority) {
        this.priority = priority;
        return this;
    }

    public SlotConfig frequency(int frequency) {
        this.frequency = frequency;
        return this;
    }

    public SlotConfig retryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
        return this;
    }

    public SlotConfig showCount(int showCount) {
        this.showCount = showCount;
        return this;
    }

    public SlotConfig preloadEnabled(int preloadEnabled) {
        this.preloadEnabled = preloadEnabled;
        return this;
    }

    public SlotConfig timeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    public SlotConfig interactive(int interactive) {
        this.interactive = interactive;
        return this;
    }

    public SlotConfig networkType(int networkType) {
        this.networkType = networkType;
        return this;
    }

    public SlotConfig rank(int rank) {
        this.rank = rank;
        return this;
    }

    public SlotConfig waitSeconds(int waitSeconds) {
        this.waitSeconds = waitSeconds;
        return this;
    }

    public SlotConfig bidType(int bidType) {
        this.bidType = bidType;
        return this;
    }

    public SlotConfig extraFlag(int extraFlag) {
        this.extraFlag = extraFlag;
        return this;
    }

    public SlotConfig silent(int silent) {
        this.silent = silent;
        return this;
    }

    public SlotConfig extra(JSONArray extra) {
        this.extra = extra;
        return this;
    }
}
