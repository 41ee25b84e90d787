package com.bytedance.sdk.openadsdk.downloadnew.control.model;

import com.bytedance.sdk.openadsdk.core.AdInfoParser;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad behind a download, as the SDK hands it to the downloader with the download (DownloadBuilder) and
 * reads it back from the downloader's events: the ad's event key and the ad.
 */
public class DownloadTaskInfo {
    static final String KEY = StringDecoder.decode("");
    static final String AD = StringDecoder.decode("");

    public String key;
    public AdInfo adInfo;
    public String screen;

    public static DownloadTaskInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        DownloadTaskInfo info = new DownloadTaskInfo();
        info.key = json.optString(KEY, null);
        info.adInfo = AdInfoParser.parse(json.optJSONObject(AD));
        return info;
    }

    public static JSONObject toJson(String key, AdInfo adInfo) {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY, key);
            json.put(AD, adInfo.toJsonObject());
        } catch (JSONException ignored) {
        }
        return json;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }
}
