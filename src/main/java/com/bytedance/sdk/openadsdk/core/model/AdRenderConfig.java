package com.bytedance.sdk.openadsdk.core.model;

import android.util.SparseArray;

import com.bytedance.sdk.openadsdk.core.touch.TouchTrackingListener;
import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告渲染配置模型，由构建器生成。
 */
public class AdRenderConfig {
    public final int templateId;
    public SparseArray<TouchTrackingListener.TouchSample> entries;
    public final int[] widthRange;
    public final int[] heightRange;
    public final int[] paddingRange;
    public final int[] marginRange;
    public final int layoutType;
    public final int orientation;
    public final int clickAreaType;
    public final int closeStyle;
    public final long startTimeMillis;
    public final long endTimeMillis;
    public final int maxRetries;
    public final int retryIntervalMs;
    public final int cacheLevel;

    private AdRenderConfig(Builder builder) {
        this.widthRange = Builder.getWidthRange(builder);
        this.heightRange = Builder.getHeightRange(builder);
        this.paddingRange = Builder.getPaddingRange(builder);
        this.marginRange = Builder.getMarginRange(builder);
        this.layoutType = Builder.getLayoutType(builder);
        this.orientation = Builder.getOrientation(builder);
        this.clickAreaType = Builder.getClickAreaType(builder);
        this.closeStyle = Builder.getCloseStyle(builder);
        this.startTimeMillis = Builder.getStartTimeMillis(builder);
        this.endTimeMillis = Builder.getEndTimeMillis(builder);
        this.maxRetries = Builder.getMaxRetries(builder);
        this.retryIntervalMs = Builder.getRetryIntervalMs(builder);
        this.cacheLevel = Builder.getCacheLevel(builder);
        this.templateId = Builder.getTemplateId(builder);
        this.entries = Builder.getEntries(builder);
    }

    /**
     * 渲染配置构建器
     */
    public static class Builder {
        public long endTimeMillis;
        public long startTimeMillis;
        public int closeStyle;
        public int clickAreaType;
        public int orientation;
        public int layoutType;
        public int[] marginRange;
        public int[] widthRange;
        public int[] heightRange;
        public int[] paddingRange;
        public int maxRetries;
        public int retryIntervalMs;
        public int cacheLevel;
        public SparseArray<TouchTrackingListener.TouchSample> entries;
        public int templateId;

        public Builder() {
        }

        public static int[] getWidthRange(Builder builder) {
            return builder.widthRange;
        }

        public static int[] getHeightRange(Builder builder) {
            return builder.heightRange;
        }

        public static int[] getPaddingRange(Builder builder) {
            return builder.paddingRange;
        }

        public static int[] getMarginRange(Builder builder) {
            return builder.marginRange;
        }

        public static int getLayoutType(Builder builder) {
            return builder.layoutType;
        }

        public static int getOrientation(Builder builder) {
            return builder.orientation;
        }

        public static int getClickAreaType(Builder builder) {
            return builder.clickAreaType;
        }

        public static int getCloseStyle(Builder builder) {
            return builder.closeStyle;
        }

        public static long getStartTimeMillis(Builder builder) {
            return builder.startTimeMillis;
        }

        public static long getEndTimeMillis(Builder builder) {
            return builder.endTimeMillis;
        }

        public static int getMaxRetries(Builder builder) {
            return builder.maxRetries;
        }

        public static int getRetryIntervalMs(Builder builder) {
            return builder.retryIntervalMs;
        }

        public static int getCacheLevel(Builder builder) {
            return builder.cacheLevel;
        }

        public static int getTemplateId(Builder builder) {
            return builder.templateId;
        }

        public static SparseArray getEntries(Builder builder) {
            return builder.entries;
        }

        public Builder setTemplateId(int templateId) {
            this.templateId = templateId;
            return this;
        }

        public Builder setEndTimeMillis(long endTimeMillis) {
            this.endTimeMillis = endTimeMillis;
            return this;
        }

        public Builder setEntries(SparseArray<TouchTrackingListener.TouchSample> entries) {
            this.entries = entries;
            return this;
        }

        public Builder setMarginRange(int[] marginRange) {
            this.marginRange = marginRange;
            return this;
        }

        public AdRenderConfig build() {
            AdRenderConfig adRenderConfig = new AdRenderConfig(this);
            return adRenderConfig;
        }

        public Builder setCloseStyle(int closeStyle) {
            this.closeStyle = closeStyle;
            return this;
        }

        public Builder setStartTimeMillis(long startTimeMillis) {
            this.startTimeMillis = startTimeMillis;
            return this;
        }

        public Builder setWidthRange(int[] widthRange) {
            this.widthRange = widthRange;
            return this;
        }

        public Builder setClickAreaType(int clickAreaType) {
            this.clickAreaType = clickAreaType;
            return this;
        }

        public Builder setHeightRange(int[] heightRange) {
            this.heightRange = heightRange;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setPaddingRange(int[] paddingRange) {
            this.paddingRange = paddingRange;
            return this;
        }

        public Builder setLayoutType(int layoutType) {
            this.layoutType = layoutType;
            return this;
        }

        public Builder setMaxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }

        public Builder setRetryIntervalMs(int retryIntervalMs) {
            this.retryIntervalMs = retryIntervalMs;
            return this;
        }

        public Builder setCacheLevel(int cacheLevel) {
            this.cacheLevel = cacheLevel;
            return this;
        }
    }

    /**
     * 序列化为JSON；范围数组只有长度为2时才写入，出错时返回已写入的部分
     *
     * @return JSON对象
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (this.widthRange != null && this.widthRange.length == 2) {
                jsonObject.putOpt(StringDecoder.decode(""), widthRange[0]).putOpt(StringDecoder.decode(""), widthRange[1]);
            }
            if (this.heightRange != null && this.heightRange.length == 2) {
                jsonObject.putOpt(StringDecoder.decode(""), heightRange[0]).putOpt(StringDecoder.decode(""), heightRange[1]);
            }
            if (this.marginRange != null && this.marginRange.length == 2) {
                jsonObject.putOpt(StringDecoder.decode(""), marginRange[0]).putOpt(StringDecoder.decode(""), marginRange[1]);
            }
            if (this.paddingRange != null && this.paddingRange.length == 2) {
                jsonObject.putOpt(StringDecoder.decode(""), paddingRange[0]).putOpt(StringDecoder.decode(""), paddingRange[1]);
            }
            JSONObject model = new JSONObject();
            JSONArray entriesJson = new JSONArray();
            if (entries != null) {
                //遍历容器中的触摸数据，跳过空项
                for (int i = 0; i < entries.size(); i++) {
                    TouchTrackingListener.TouchSample sample = entries.valueAt(i);
                    if (sample != null) {
                        JSONObject item = new JSONObject();
                        item.putOpt(StringDecoder.decode(""), sample.pressure)
                                .putOpt(StringDecoder.decode(""), sample.size)
                                .putOpt(StringDecoder.decode(""), sample.action)
                                .putOpt(StringDecoder.decode(""), sample.time);
                        entriesJson.put(item);
                    }

                }
            }
            model.putOpt(StringDecoder.decode(""), templateId).putOpt(StringDecoder.decode(""), entriesJson);

            jsonObject.putOpt(StringDecoder.decode(""), layoutType)
                    .putOpt(StringDecoder.decode(""), orientation)
                    .putOpt(StringDecoder.decode(""), clickAreaType)
                    .putOpt(StringDecoder.decode(""), closeStyle)
                    .putOpt(StringDecoder.decode(""), startTimeMillis)
                    .putOpt(StringDecoder.decode(""), endTimeMillis)
                    .putOpt(StringDecoder.decode(""), maxRetries)
                    .putOpt(StringDecoder.decode(""), retryIntervalMs)
                    .putOpt(StringDecoder.decode(""), cacheLevel)
                    .putOpt(StringDecoder.decode(""), model);
        } catch (Exception ignore) {

        }
        return jsonObject;
    }
}
