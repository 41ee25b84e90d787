package com.bytedance.sdk.openadsdk.core.model;

import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

import java.util.Map;

import org.json.JSONObject;

/**
 * 事件负载模型：会话ID、事件名称和键值对形式的附加参数。
 */
public class EventPayload {
    public String sessionId;
    public String eventName;
    public Map<String, String> extras;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    /**
     * 转成JSON；会话ID或事件名称为空时返回空对象
     *
     * @return JSON对象
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(eventName)) {
            return jsonObject;
        }
        try {
            jsonObject.put(StringDecoder.decode(""), sessionId);
            jsonObject.put(StringDecoder.decode(""), eventName);

            JSONObject extrasJson = new JSONObject();
            if (extras != null && extras.size() > 0) {
                for (Map.Entry<String, String> entry : extras.entrySet()) {
                    extrasJson.put(entry.getKey(), entry.getValue());
                }
            }
            jsonObject.put(StringDecoder.decode(""), extrasJson);
        } catch (Exception ignore) {

        }
        return jsonObject;
    }
}
