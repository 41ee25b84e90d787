package com.bytedance.sdk.openadsdk.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONObject;

/** The host app's facts that events and reports carry. */
public class AppInfo2 {
    public static String getAppId(Context context) {
        return AdConfig.getInstance().getAppId();
    }

    /** Package name and version of the host app. */
    public static JSONObject getAppInfo(Context context) {
        JSONObject json = new JSONObject();
        if (context == null) {
            return json;
        }
        try {
            json.put(StringDecoder.decode(""), context.getPackageName());
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            json.put(StringDecoder.decode(""), info.versionName);
            json.put(StringDecoder.decode(""), info.versionCode);
        } catch (Exception ignored) {
        }
        return json;
    }

    /** The app's facts plus the device's. */
    public static JSONObject collect(Context context) {
        JSONObject json = getAppInfo(context);
        try {
            json.put(StringDecoder.decode(""), getAppId(context));
            json.put(StringDecoder.decode(""), Build.MODEL);
            json.put(StringDecoder.decode(""), Build.VERSION.RELEASE);
        } catch (Exception ignored) {
        }
        return json;
    }
}
