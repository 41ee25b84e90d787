package com.bytedance.sdk.openadsdk.core.model;

import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONObject;

/**
 * 下载信息模型。
 */
public class DownloadInfo {
    public String traceId;
    public String packageName;
    public String appName;
    public String downloadUrl;
    public int progress;
    public int status;
    public int type;

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * 序列化为JSON，出错时记录日志并返回已写入的部分
     *
     * @return JSON对象
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecoder.decode(""), getAppName());
            jsonObject.put(StringDecoder.decode(""), getProgress());
            jsonObject.put(StringDecoder.decode(""), getStatus());
            jsonObject.put(StringDecoder.decode(""), getPackageName());
            jsonObject.put(StringDecoder.decode(""), getDownloadUrl());
            jsonObject.put(StringDecoder.decode(""), getType());
        } catch (Exception e) {
            LogUtils.printMessage(e.toString());
        }
        return jsonObject;
    }
}
