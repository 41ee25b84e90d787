package com.rendavio.rodlopoa;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad layer over the ad network SDK: each slot's config (from {@link AdSdkBridge}) chooses the source,
 * then the matching load runs; the listeners report each ad's events here.
 */
public final class AdManager {
    private static final String TAG = "AdManager";
    static volatile AdManager instance;

    public boolean adEnabled;
    public boolean supportDeepLink = true;
    public boolean bannerEnabled = true;
    public int primaryRate;
    public int secondaryRate;
    public int delayOffsetMs;
    public TTRewardVideoAd rewardAd;
    public TTFullScreenVideoAd fullScreenAd;
    public final RotatingAdSources primaryAdList = new RotatingAdSources();
    public final RotatingAdSources tertiaryAdList = new RotatingAdSources();
    public final RotatingAdSources quaternaryAdList = new RotatingAdSources();
    public final Map<Long, TTSplashAd> splashAds = new HashMap<>();
    public final Map<Long, SplashAdForwarder> splashListeners = new HashMap<>();
    /** Banner express ads on screen, and the other express ads (interstitials). */
    final List<TTNativeExpressAd> bannerAds = new ArrayList<>();
    final List<TTNativeExpressAd> expressAds = new ArrayList<>();

    private AdManager() {}

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    public void showBanner(Activity activity, String codeId, ViewGroup container, ResultCallback callback) {
        AdSdkBridge.requestConfig(codeId, new BannerConfigCallback(this, callback, codeId, activity, container));
    }

    public void showSplash(Activity activity, String codeId, ResultCallback callback) {
        AdSdkBridge.requestConfig(codeId, new SplashConfigCallback(this, callback, codeId, activity));
    }

    /** A reward video, splash or full-screen video, as the slot's config says. */
    public void showAd(Activity activity, String codeId, ResultCallback callback) {
        AdSdkBridge.requestConfig(codeId, new MultiAdConfigCallback(this, callback, codeId, activity, callback, codeId, callback));
    }

    /** An interstitial, splash or full-screen video from a "code:type" source list, unless the config names others. */
    public void loadFallbackSource(Activity activity, ResultCallback callback, String sources) {
        AdSdkBridge.requestConfig(sources, new ConfigLoadListener(this, callback, sources, activity));
    }

    private AdSlot.Builder slot(Activity activity, String codeId) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(supportDeepLink)
                .setAdCount(1)
                .setImageAcceptedSize(dm.widthPixels, dm.heightPixels)
                .setOrientation(activity.getResources().getConfiguration().orientation);
    }

    public void loadRewardVideo(Activity activity, String codeId, boolean flag, ResultCallback callback) {
        AdSdkInitializer.getManager().createAdNative(activity)
                .loadRewardVideoAd(slot(activity, codeId).build(), new RewardAdListener(this, activity, codeId, flag, callback));
    }

    public void loadFullScreenVideo(Activity activity, String codeId, boolean flag, ResultCallback callback) {
        AdSdkInitializer.getManager().createAdNative(activity)
                .loadFullScreenVideoAd(slot(activity, codeId).build(), new FullScreenAdListener(this, activity, codeId, flag, callback));
    }

    public void loadInterstitialAd(Activity activity, String codeId, boolean flag, ResultCallback callback) {
        float width = getBannerBaseWidth(activity);
        AdSlot adSlot = slot(activity, codeId).setExpressViewAcceptedSize(width, width * 1.5f).build();
        AdSdkInitializer.getManager().createAdNative(activity)
                .loadInteractionExpressAd(adSlot, new NativeExpressLoadListener(this, activity, codeId, flag, callback, null));
    }

    /** A splash over the activity's window; fallbackCode stands in when the source has no code. */
    public void loadSplash(Activity activity, String codeId, String fallbackCode, int timeoutMs, boolean flag, ResultCallback callback) {
        String code = TextUtils.isEmpty(codeId) ? fallbackCode : codeId;
        ViewGroup container = (ViewGroup) activity.getWindow().getDecorView();
        AdSdkInitializer.getManager().createAdNative(activity)
                .loadSplashAd(slot(activity, code).build(), new SplashAdLoadListener(this, activity, code, flag, callback, container), timeoutMs);
    }

    /** Source type 4 of ConfigLoadListener, the same as MultiAdConfigCallback's: a splash. */
    public void loadExpressAd(Activity activity, String codeId, String fallbackCode, int timeoutMs, boolean flag, ResultCallback callback) {
        loadSplash(activity, codeId, fallbackCode, timeoutMs, flag, callback);
    }

    /** Drops the interstitials and videos of the last load. */
    public void releaseExpressAds() {
        destroy(expressAds);
        rewardAd = null;
        fullScreenAd = null;
    }

    /** Takes the banners off the screen. */
    public void releaseViews() {
        destroy(bannerAds);
    }

    private static void destroy(List<TTNativeExpressAd> ads) {
        for (TTNativeExpressAd ad : ads) {
            ad.destroy();
        }
        ads.clear();
    }

    /** The source list the app keeps under key, "" when none. */
    public static String getConfigValue(String appId, String key) {
        Context context = TTAdSdk.getContext();
        if (context == null || TextUtils.isEmpty(key)) {
            return "";
        }
        return ResourceUtils2.getSharedString(context, appId, key, "");
    }

    /** A banner's width in dp: the screen's short side. */
    public static float getBannerBaseWidth(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels) / dm.density;
    }

    static void releaseView(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    static void reportAdEvent(AdManager manager, Activity activity, String codeId, String type, boolean flag, int code) {
        reportAdEventDetail(manager, activity, codeId, type, flag, code, "");
    }

    static void reportAdEventDetail(AdManager manager, Activity activity, String codeId, String type, boolean flag, int code, String detail) {
        Log.i(TAG, codeId + " " + type + " " + flag + " " + code + " " + detail);
    }

    static void reportAdShow(AdManager manager, Activity activity, String codeId, String adInfo, String type, boolean flag, int code) {
        reportAdEventDetail(manager, activity, codeId, type, flag, code, adInfo);
    }
}
