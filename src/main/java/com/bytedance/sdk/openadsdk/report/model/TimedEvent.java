/*
 * Extends the base event with a start time and an end time. Its chaining setters return TimedEvent
 * directly, and toJson appends both values to the base JSON.
 */
package com.bytedance.sdk.openadsdk.report.model;

import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONObject;

/**
 * 计时事件
 */
public class TimedEvent extends BaseEvent<TimedEvent> {

    public long startTime;

    public long endTime;

    public TimedEvent setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public TimedEvent setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        // If adding startTime fails, endTime is skipped and the base JSON is returned unchanged.
        try {
            json.put(StringDecoder.decode(""), startTime);
        } catch (Exception ignored) {
            return json;
        }
        try {
            json.put(StringDecoder.decode(""), endTime);
        } catch (Exception ignored) {
        }
        return json;
    }
}
