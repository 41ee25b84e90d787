package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Stand-in for the openadsdk's ad manager: it makes the ad loader. */
public class TTAdManager {
    TTAdManager() {}

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
