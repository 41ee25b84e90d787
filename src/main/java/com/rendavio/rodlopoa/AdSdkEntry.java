package com.rendavio.rodlopoa;

import android.app.Activity;
import android.widget.FrameLayout;

import com.xiaomi.gamecenter.gamesdk.datasdk.device.ActivityTracker;

import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

/** The ad shell's config and state: the remote config, readiness, the Activity in front and the refresh timing. */
public final class AdSdkEntry {
    /** The remote config server: its answer is the ad network key. */
    public static String configUrl = StringDecoder.decode("");

    private static volatile boolean ready;
    private static final Random random = new Random();
    private static final Map<Activity, FrameLayout> bannerLayouts = new WeakHashMap<>();

    private AdSdkEntry() {}

    public static void fetchConfig(Activity activity, LoadCallback callback) {
        AdSdkBridge.get(configUrl, callback);
    }

    public static void notifyConfigResult(Activity activity, boolean failed) {
        ready = !failed;
    }

    public static boolean isReady() {
        return ready;
    }

    public static boolean isContextValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Whether the activity is the one in front. */
    public static boolean isActivityValid(Activity activity) {
        return activity != null && activity == getTopActivity();
    }

    public static Activity getTopActivity() {
        return ActivityTracker.getCurrentActivity();
    }

    /** The banner slot at the bottom of an activity, made on first use. */
    public static synchronized FrameLayout getBannerLayout(Activity activity) {
        FrameLayout layout = bannerLayouts.get(activity);
        if (layout == null) {
            layout = AdManager2.createBannerContainer(activity);
            bannerLayouts.put(activity, layout);
        }
        return layout;
    }

    public static void showBannerAd(Activity activity, FrameLayout container, ResultCallback callback, String codeId) {
        AdManager.getInstance().showBanner(activity, codeId, container, callback);
    }

    /** The next refresh delay; below 0 once the game's screen is gone, which ends the refresh. */
    public static int getRandomDelay() {
        if (!isContextValid(AdManager2.getInstance().activity)) {
            return -1;
        }
        return AdManager.getInstance().delayOffsetMs + random.nextInt(2000);
    }

    /** Takes the ads off the screen. */
    public static void destroyAds() {
        AdManager.getInstance().releaseViews();
        AdManager.getInstance().releaseExpressAds();
    }

    /** Runs the refresh now. */
    public static void preloadAd() {
        AdManager2 manager = AdManager2.getInstance();
        manager.mainHandler.removeCallbacks(manager.refreshTask);
        manager.mainHandler.post(manager.refreshTask);
    }

    /** Runs the refresh after the next delay. */
    public static void scheduleLoad() {
        AdManager2 manager = AdManager2.getInstance();
        int delay = getRandomDelay();
        if (delay >= 0) {
            manager.mainHandler.removeCallbacks(manager.refreshTask);
            manager.mainHandler.postDelayed(manager.refreshTask, delay);
        }
    }
}
