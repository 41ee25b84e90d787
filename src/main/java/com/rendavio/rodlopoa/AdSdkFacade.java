package com.rendavio.rodlopoa;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.FrameLayout;

import com.mi.mobilead.activity.PortraitSplashActivity;

/** What the ad shell calls: the ad network SDK's start and the ads it shows, through AdManager. */
public final class AdSdkFacade {
    private AdSdkFacade() {}

    public static void initSdk(Application application, String key, String appName) {
        AdSdkInitializer.init(application, key, appName);
    }

    public static void showBanner(Activity activity, FrameLayout container, ResultCallback callback, String codeId) {
        AdManager.getInstance().showBanner(activity, codeId, container, callback);
    }

    /** Opens the splash screen with the ad's code and type; the screen shows the ad and answers its own callback. */
    public static void showAd(Activity activity, String type, ResultCallback callback, String codeId) {
        Intent intent = new Intent(activity, PortraitSplashActivity.class);
        intent.putExtra(StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")), codeId);
        intent.putExtra(StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")), type);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /** A splash over the activity's window. */
    public static void showAd(Activity activity, ResultCallback callback, String codeId) {
        AdManager.getInstance().showSplash(activity, codeId, callback);
    }

    public static void showRewardAd(Activity activity, ResultCallback callback, String codeId) {
        AdManager.getInstance().showAd(activity, codeId, callback);
    }

    public static void closeBanner() {
        AdManager.getInstance().releaseViews();
    }

    public static void destroyAds() {
        AdManager.getInstance().releaseExpressAds();
    }
}
