package com.bytedance.sdk.openadsdk.downloadnew.control.builder;

import a.b.a.a.a.c.b_2;
import a.b.a.a.a.c.c_2;
import a.b.a.a.a.c.d_2;

import app.core.model.DefaultDownloadConfig;
import app.download.install.AppInstaller;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.AdConfig;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.core.model.DownloadInfo;
import com.bytedance.sdk.openadsdk.downloadnew.control.model.DownloadTaskInfo;

import org.json.JSONObject;

/** Builds what the download layer takes for an ad's app download: its model, its handling and its reporting. */
public final class DownloadBuilder {
    private DownloadBuilder() {}

    /** A built value, taken with a(). */
    public static final class Built<T> {
        private final T value;

        Built(T value) {
            this.value = value;
        }

        public T a() {
            return value;
        }
    }

    /**
     * The ad's download model: the ad's id, its app's download URL (whose last segment names the file), package and
     * name, an APK's MIME type (the target name the engine retries), a notification as the host allows it, its log
     * data, and (as the model's extra, unless one is given) the ad itself, which the download layer's events carry back.
     */
    public static Built<d_2> createRequest(String tag, AdInfo adInfo, JSONObject extra) {
        d_2 model = new d_2();
        model.ad = true;
        model.mimeType = AppInstaller.APK_MIME;
        model.showNotification = AdConfig.getInstance().isAllowShowNotify();
        model.logExtra = adInfo.getLogExtra();
        model.extra = extra != null ? extra : DownloadTaskInfo.toJson(tag, adInfo);
        DownloadInfo app = adInfo.getAppInfo();
        if (app != null) {
            model.downloadUrl = app.getDownloadUrl();
            model.packageName = app.getPackageName();
            model.appName = app.getAppName();
            model.name = app.getAppName();
            model.fileName = TextUtils.isEmpty(model.downloadUrl) ? null : Uri.parse(model.downloadUrl).getLastPathSegment();
        }
        try {
            model.id = Long.parseLong(adInfo.getTag());
        } catch (Exception e) {
            model.id = model.downloadUrl == null ? 0 : model.downloadUrl.hashCode();
        }
        return new Built<>(model);
    }

    /** How the download layer handles the download: its default link and download modes. */
    public static Built<b_2> createConfig(AdInfo adInfo) {
        return new Built<>((b_2) new DefaultDownloadConfig.ConfigBuilder(new b_2()) {}.build());
    }

    /** How the download layer reports the download: under the ad's event tag. */
    public static Built<c_2> createParams(AdInfo adInfo, String tag) {
        c_2 params = new c_2();
        params.clickTag = tag;
        params.itemTag = tag;
        return new Built<>(params);
    }
}
