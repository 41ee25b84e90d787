package com.bytedance.sdk.openadsdk.core.model;

import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONObject;

/**
 * 广告元数据：宽高、素材地址、时长、比例及标题/描述等。
 */
public class AdMetadata {
    public int width;
    public int height;
    public long duration;
    public double ratio;
    public String sizeSpec;
    public String title;
    public String description;
    public String imageUrl;
    public String iconUrl;
    public String videoUrl;
    public int adType;
    public int loopCount = 0;
    public int skipCount = 0;
    public String resourceUrl;
    public String fileHash;

    /**
     * 从广告信息解析尺寸
     *
     * @return 返回[宽, 高]或null
     */
    public static int[] extractSize(AdInfo material) {
        if (material == null) {
            return null;
        }
        if (material.getRuleConfig() == null) {
            return null;
        }
        return material.getRuleConfig().parseSizeSpec();
    }

    public int getAdType() {
        return adType;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSizeSpec(String sizeSpec) {
        this.sizeSpec = sizeSpec;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getDuration() {
        return duration;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public double getRatio() {
        return ratio;
    }

    public void setSkipCount(int skipCount) {
        this.skipCount = skipCount;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getSizeSpec() {
        return sizeSpec;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * 按分隔符把尺寸描述拆成两个整数
     *
     * @return 返回尺寸，无效时返回null
     */
    public int[] parseSizeSpec() {
        try {
            int splitIndex = sizeSpec.indexOf(StringDecoder.decode(""));
            String first = sizeSpec.substring(0, splitIndex).trim();
            String second = sizeSpec.substring(splitIndex + 1).trim();
            int width = Integer.parseInt(first);
            int height = Integer.parseInt(second);
            return new int[]{width, height};
        } catch (Throwable e) {
            LogUtils.printError(StringDecoder.decode(""), StringDecoder.decode(""), e);
        }
        return null;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * 序列化为JSON，出错时返回已写入的部分
     *
     * @return json对象
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecoder.decode(""), getWidth());
            jsonObject.put(StringDecoder.decode(""), getTitle());
            jsonObject.put(StringDecoder.decode(""), getHeight());
            jsonObject.put(StringDecoder.decode(""), getImageUrl());
            jsonObject.put(StringDecoder.decode(""), getVideoUrl());
            jsonObject.put(StringDecoder.decode(""), getSizeSpec());
            jsonObject.put(StringDecoder.decode(""), getDuration());
            jsonObject.put(StringDecoder.decode(""), getRatio());
            jsonObject.put(StringDecoder.decode(""), getDescription());
            jsonObject.put(StringDecoder.decode(""), getIconUrl());
            jsonObject.put(StringDecoder.decode(""), getLoopCount());
            jsonObject.put(StringDecoder.decode(""), getSkipCount());
            jsonObject.put(StringDecoder.decode(""), getAdType());
        } catch (Exception ignore) {
        }
        return jsonObject;
    }

    public int getLoopCount() {
        return loopCount;
    }

    public int getSkipCount() {
        return skipCount;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public String getFileHash() {
        return fileHash;
    }
}
