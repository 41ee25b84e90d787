package com.bytedance.sdk.openadsdk.utils;

import android.content.Context;
import android.provider.Settings;

import com.bytedance.sdk.openadsdk.core.SdkContext;

/** The device id the SDK's events carry: the Android id. */
public final class DeviceIdUtils {
    private DeviceIdUtils() {}

    public static String getDeviceId() {
        Context context = SdkContext.getContext();
        if (context == null) {
            return null;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
