/*
 * Static accessors for app and device values. Some return fixed decoded strings, and the rest
 * delegate to AppInfo2, DeviceIdUtils, AdConfig and UserAgentUtils. No state is held, and each
 * call reads afresh from its source. f() takes its Context from SdkContext instead of from the
 * caller.
 */
package com.bytedance.sdk.openadsdk.a;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.AdConfig;
import com.bytedance.sdk.openadsdk.core.AppInfo2;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.utils.DeviceIdUtils;
import com.bytedance.sdk.openadsdk.utils.UserAgentUtils;
import com.rendavio.rodlopoa.StringDecoder;

public class a_2 {

    public static String a() {
        return StringDecoder.decode("");
    }

    public static String a(Context context) {
        return AppInfo2.getAppId(context);
    }

    public static String b() {
        return StringDecoder.decode("");
    }

    public static String c() {
        return StringDecoder.decode("");
    }

    public static String d() {
        return DeviceIdUtils.getDeviceId();
    }

    public static String e() {
        return AdConfig.getInstance().getAppName();
    }

    public static String f() {
        return UserAgentUtils.getUserAgent(SdkContext.getContext());
    }
}
