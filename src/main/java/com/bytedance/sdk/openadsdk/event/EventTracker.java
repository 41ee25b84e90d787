package com.bytedance.sdk.openadsdk.event;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.AppInfo2;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;

/** Tracks an ad that opened its app: the ad's tracking URLs for that are sent. */
public class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void trackEvent(AdInfo adInfo, String tag, boolean replaceRandom) {
        String appId = AppInfo2.getAppId(SdkContext.getContext());
        if (adInfo != null && !TextUtils.isEmpty(appId)) {
            SdkContext.getSessionTracker().sendTrackingUrls(appId, adInfo.getSecondaryTrackingUrls(), replaceRandom);
        }
    }
}
