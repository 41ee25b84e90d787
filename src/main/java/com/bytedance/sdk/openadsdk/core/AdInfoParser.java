package com.bytedance.sdk.openadsdk.core;

import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.core.model.AdMetadata;
import com.bytedance.sdk.openadsdk.core.model.DownloadInfo;
import com.bytedance.sdk.openadsdk.core.model.PlaybackFlags;
import com.bytedance.sdk.openadsdk.core.model.g;
import com.bytedance.sdk.openadsdk.core.model.h;
import com.bytedance.sdk.openadsdk.core.model.k;
import com.bytedance.sdk.openadsdk.core.model.l;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** Reads an ad from the JSON its model writes ({@link l#am()}); null when there is no JSON. */
public class AdInfoParser {
    public static AdInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        l ad = new l();
        ad.k(json.optInt(StringDecoder.decode("")));
        ad.e(json.optString(StringDecoder.decode("")));
        ad.f(json.optString(StringDecoder.decode("")));
        ad.k(json.optString(StringDecoder.decode("")));
        ad.d(json.optString(StringDecoder.decode("")));
        ad.n(json.optString(StringDecoder.decode("")));
        ad.b(json.optBoolean(StringDecoder.decode("")));
        ad.n(json.optInt(StringDecoder.decode("")));
        ad.h(json.optInt(StringDecoder.decode(""), -200));
        ad.a(json.optBoolean(StringDecoder.decode("")));
        ad.b(json.optInt(StringDecoder.decode("")));
        ad.a(json.optString(StringDecoder.decode("")));
        ad.f(json.optInt(StringDecoder.decode("")));
        ad.a(json.optInt(StringDecoder.decode("")));
        ad.i(json.optInt(StringDecoder.decode(""), 1));
        ad.j(json.optInt(StringDecoder.decode("")));
        ad.a(image(json.optJSONObject(StringDecoder.decode(""))));
        ad.b(image(json.optJSONObject(StringDecoder.decode(""))));
        ad.a(json.optJSONObject(StringDecoder.decode("")));
        JSONObject flagsJson = json.optJSONObject(StringDecoder.decode(""));
        if (flagsJson != null) {
            PlaybackFlags flags = new PlaybackFlags();
            flags.allowLanding = flagsJson.optBoolean(StringDecoder.decode(""), true);
            flags.allowDownload = flagsJson.optBoolean(StringDecoder.decode(""), true);
            flags.allowVideo = flagsJson.optBoolean(StringDecoder.decode(""), true);
            flags.allowDeeplink = flagsJson.optBoolean(StringDecoder.decode(""), true);
            flags.allowRewind = flagsJson.optBoolean(StringDecoder.decode(""), true);
            flags.allowSkip = flagsJson.optBoolean(StringDecoder.decode(""), true);
            ad.a(flags);
        }
        JSONArray images = json.optJSONArray(StringDecoder.decode(""));
        for (int i = 0; images != null && i < images.length(); i++) {
            k image = image(images.optJSONObject(i));
            if (image != null) {
                ad.c(image);
            }
        }
        strings(json.optJSONArray(StringDecoder.decode("")), ad.O());
        strings(json.optJSONArray(StringDecoder.decode("")), ad.P());
        ad.g(json.optString(StringDecoder.decode("")));
        ad.h(json.optString(StringDecoder.decode("")));
        ad.i(json.optString(StringDecoder.decode("")));
        ad.l(json.optString(StringDecoder.decode("")));
        ad.l(json.optInt(StringDecoder.decode("")));
        ad.g(json.optInt(StringDecoder.decode("")));
        ad.j(json.optString(StringDecoder.decode("")));
        ad.e(json.optInt(StringDecoder.decode(""), 1));
        ad.d(json.optInt(StringDecoder.decode("")));
        ad.c(json.optInt(StringDecoder.decode("")));
        JSONObject appJson = json.optJSONObject(StringDecoder.decode(""));
        if (appJson != null) {
            DownloadInfo app = new DownloadInfo();
            app.setAppName(appJson.optString(StringDecoder.decode("")));
            app.setPackageName(appJson.optString(StringDecoder.decode("")));
            app.setDownloadUrl(appJson.optString(StringDecoder.decode("")));
            app.setProgress(appJson.optInt(StringDecoder.decode("")));
            app.setStatus(appJson.optInt(StringDecoder.decode("")));
            app.setTraceId(appJson.optString(StringDecoder.decode("")));
            app.setType(appJson.optInt(StringDecoder.decode("")));
            ad.a(app);
        }
        JSONObject dspJson = json.optJSONObject(StringDecoder.decode(""));
        if (dspJson != null) {
            g dsp = new g();
            dsp.a = dspJson.optString(StringDecoder.decode(""));
            dsp.b = dspJson.optString(StringDecoder.decode(""));
            dsp.c = dspJson.optString(StringDecoder.decode(""));
            ad.a(dsp);
        }
        ad.m(json.optInt(StringDecoder.decode("")));
        ad.a(json.optLong(StringDecoder.decode("")));
        JSONObject renderJson = json.optJSONObject(StringDecoder.decode(""));
        if (renderJson != null) {
            h render = new h();
            render.c = renderJson.optInt(StringDecoder.decode(""));
            render.d = renderJson.optInt(StringDecoder.decode(""));
            render.b = renderJson.optInt(StringDecoder.decode(""), -1);
            render.e = renderJson.optInt(StringDecoder.decode(""));
            render.a = renderJson.optInt(StringDecoder.decode(""), 1);
            render.f = renderJson.optInt(StringDecoder.decode(""), 1);
            render.g = renderJson.optInt(StringDecoder.decode(""), 1);
            render.h = renderJson.optInt(StringDecoder.decode(""), 1);
            ad.a(render);
        }
        JSONObject extraJson = json.optJSONObject(StringDecoder.decode(""));
        if (extraJson != null) {
            Map<String, Object> extra = new HashMap<>();
            for (Iterator<String> keys = extraJson.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extra.put(key, extraJson.opt(key));
            }
            ad.a(extra);
        }
        ad.m(json.optString(StringDecoder.decode("")));
        JSONObject videoJson = json.optJSONObject(StringDecoder.decode(""));
        if (videoJson != null) {
            AdMetadata video = new AdMetadata();
            video.setWidth(videoJson.optInt(StringDecoder.decode("")));
            video.setHeight(videoJson.optInt(StringDecoder.decode("")));
            video.setSizeSpec(videoJson.optString(StringDecoder.decode("")));
            video.setDuration(videoJson.optLong(StringDecoder.decode("")));
            video.setImageUrl(videoJson.optString(StringDecoder.decode("")));
            video.setVideoUrl(videoJson.optString(StringDecoder.decode("")));
            ad.a(video);
        }
        JSONObject pageJson = json.optJSONObject(StringDecoder.decode(""));
        if (pageJson != null) {
            l.a_2 page = new l.a_2();
            page.b(pageJson.optString(StringDecoder.decode("")));
            page.c(pageJson.optString(StringDecoder.decode("")));
            page.d(pageJson.optString(StringDecoder.decode("")));
            page.e(pageJson.optString(StringDecoder.decode("")));
            page.f(pageJson.optString(StringDecoder.decode("")));
            page.a(pageJson.optString(StringDecoder.decode("")));
            page.g(pageJson.optString(StringDecoder.decode("")));
            ad.a(page);
        }
        return ad;
    }

    private static k image(JSONObject json) {
        if (json == null) {
            return null;
        }
        k image = new k();
        image.a = json.optString(StringDecoder.decode(""));
        image.c = json.optInt(StringDecoder.decode(""));
        image.b = json.optInt(StringDecoder.decode(""));
        return image;
    }

    private static void strings(JSONArray array, java.util.List<String> into) {
        for (int i = 0; array != null && i < array.length(); i++) {
            into.add(array.optString(i));
        }
    }
}
