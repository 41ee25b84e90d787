/*
 * Holds the fields of one reporting event and turns them into a JSONObject. Every setter returns
 * the instance cast to the subclass type T, so calls chain on subclasses such as TimedEvent. An
 * instance initializer sets type, a timestamp in whole seconds and zero status and mode before any
 * setter runs. toJson adds most fields only when they are non-empty or positive, writes device id,
 * mode and network type without a check, and then nests a second object built by
 * buildCommonParams.
 */
package com.bytedance.sdk.openadsdk.report.model;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.AppInfo2;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.utils.NetworkUtils;
import com.bytedance.sdk.openadsdk.utils.DeviceIdUtils;
import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONObject;

/**
 * 事件基础信息
 */
public class BaseEvent<T extends BaseEvent> implements JsonEvent {

    /**
     * 设备ID
     */
    public String deviceId;

    public String sessionId;

    /**
     * 事件所属模块
     */
    public String source;

    /**
     * 事件所属TAG
     */
    public String tag;

    /**
     * 事件分类（详细类别）
     */
    public String type;

    /**
     * 事件发生时间日志（精确到秒）
     */
    public long timestamp;

    public int status;

    /**
     * 事件描述
     */
    public String label;

    public int mode;

    public String url;

    public String scene;

    /**
     * 广告中插槽slotId
     */
    public String slotId;

    /**
     * 事件附带各种额外参数
     */
    public String extra;

    {
        type = StringDecoder.decode("");
        // Integer division drops the milliseconds, so 5,999 ms becomes 5 seconds.
        timestamp = System.currentTimeMillis() / 1000;
        status = 0;
        mode = 0;
    }

    public static BaseEvent<BaseEvent> create() {
        return new BaseEvent();
    }

    /**
     * The unchecked cast holds only when a subclass passes itself as T, as TimedEvent does;
     * create() relies on the raw type instead.
     */
    private T self() {
        //noinspection unchecked
        return (T) this;
    }

    public String getTag() {
        return tag;
    }

    public T setTag(String tag) {
        this.tag = tag;
        return self();
    }

    public String getSessionId() {
        return sessionId;
    }

    public T setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return self();
    }

    public String getSource() {
        return source;
    }

    public T setSource(String source) {
        this.source = source;
        return self();
    }

    public String getType() {
        return type;
    }

    public T setType(String type) {
        this.type = type;
        return self();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public T setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return self();
    }

    public int getStatus() {
        return status;
    }

    public T setStatus(int status) {
        this.status = status;
        return self();
    }

    public String getLabel() {
        return label;
    }

    public T setLabel(String label) {
        this.label = label;
        return self();
    }


    public int getMode() {
        return mode;
    }

    public T setMode(int mode) {
        this.mode = mode;
        return self();
    }

    public String getUrl() {
        return url;
    }

    public T setUrl(String url) {
        this.url = url;
        return self();
    }

    public String getExtra() {
        return extra;
    }

    public T setExtra(String extra) {
        this.extra = extra;
        return self();
    }

    public String getScene() {
        return scene;
    }

    public T setScene(String scene) {
        this.scene = scene;
        return self();
    }

    public String getSlotId() {
        return slotId;
    }

    public T setSlotId(String slotId) {
        this.slotId = slotId;
        return self();
    }

    @Override
    public JSONObject toJson() {
        JSONObject out = new JSONObject();
        // If any put in this block throws, the remaining fields of the block are skipped, but the
        // fields already added stay in the object.
        try {

            // An empty or null value leaves the key out entirely rather than writing an empty
            // string.
            if (!TextUtils.isEmpty(getTag())) {
                out.put(StringDecoder.decode(""), getTag());
            }

            if (!TextUtils.isEmpty(getSessionId())) {
                out.put(StringDecoder.decode(""), getSessionId());
            }

            if (!TextUtils.isEmpty(getSource())) {
                out.put(StringDecoder.decode(""), getSource());
            }

            if (!TextUtils.isEmpty(getType())) {
                out.put(StringDecoder.decode(""), getType());
            }

            // falls back to the default device id when none was set
            out.put(StringDecoder.decode(""), TextUtils.isEmpty(getDeviceId()) ? DeviceIdUtils.getDeviceId() : getDeviceId());

            // A timestamp of 0 or below is left out.
            if (getTimestamp() > 0) {
                out.put(StringDecoder.decode(""), getTimestamp());
            }

            // Status is written only when positive, so the default of 0 never appears in the
            // output.
            if (getStatus() > 0) {
                out.put(StringDecoder.decode(""), getStatus());
            }

            if (!TextUtils.isEmpty(getLabel())) {
                out.put(StringDecoder.decode(""), getLabel());
            }

            // Mode is written even when it is 0, unlike status.
            out.put(StringDecoder.decode(""), getMode());

            if (!TextUtils.isEmpty(getUrl())) {
                out.put(StringDecoder.decode(""), getUrl());
            }

            if (!TextUtils.isEmpty(getExtra())) {
                out.put(StringDecoder.decode(""), getExtra());
            }

            if (!TextUtils.isEmpty(getScene())) {
                out.put(StringDecoder.decode(""), getScene());
            }

            if (!TextUtils.isEmpty(getSlotId())) {
                out.put(StringDecoder.decode(""), getSlotId());
            }

            out.put(StringDecoder.decode(""), NetworkUtils.getNetworkType(SdkContext.getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Common params are tried in a separate block, so they are still attached after a failure
        // in the block above.
        try {
            out.put(StringDecoder.decode(""), buildCommonParams());
        } catch (Throwable ignored) {
        }
        return out;
    }

    /**
     * Each put has its own try, and a failure in the first or second put returns early, skipping
     * the later ones. The device id here always comes from DeviceIdUtils, never from the event's
     * own deviceId field.
     */
    private JSONObject buildCommonParams() {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decode(""), 1);
        } catch (Exception ignored) {
            return json;
        }
        try {
            json.put(StringDecoder.decode(""), AppInfo2.getAppInfo(SdkContext.getContext()));
        } catch (Exception ignored) {
            return json;
        }
        try {
            json.put(StringDecoder.decode(""), DeviceIdUtils.getDeviceId());
        } catch (Exception ignored) {
        }
        return json;
    }

}
