package com.xiaomi.ad.mediation.internal.loader;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.Map;

/** Stand-in for the mediation SDK's placement request: ids, extra parameters and where to show the ad. */
public class AdInternalConfig {
    public String adPositionId;
    public String dcid;
    public String triggerId;
    public String tagId;
    public Map<String, String> extraParameters;

    public ViewGroup bannerContainer;
    public Activity bannerActivity;
    public Activity insertActivity;
    public Activity rewardVideoActivity;
    public ViewGroup templateContainer;
    public ViewGroup splashContainer;

    public ViewGroup getBannerContainer() {
        return bannerContainer;
    }

    public Activity getBannerActivity() {
        return bannerActivity;
    }

    public Activity getInsertActivity() {
        return insertActivity;
    }

    public Activity getRewardVideoActivity() {
        return rewardVideoActivity;
    }

    public ViewGroup getTemplateContainer() {
        return templateContainer;
    }

    public ViewGroup getSplashContainer() {
        return splashContainer;
    }
}
