package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the openadsdk's ad loader. A request with an empty code id answers no fill
 * ({@link #ERROR_NO_FILL}); any other request answers placeholder ads (as many as the slot's count for
 * the list loads, one otherwise). Answers come on the main thread.
 */
public class TTAdNative {
    public static final int ERROR_NO_FILL = 20001;
    private static final String NO_FILL = "no fill";

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    private static boolean noFill(AdSlot slot) {
        return slot == null || slot.getCodeId() == null || slot.getCodeId().isEmpty();
    }

    private static int count(AdSlot slot) {
        return Math.max(1, slot.getAdCount());
    }

    public void loadBannerExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadInteractionExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    private void loadExpress(final AdSlot slot, final NativeExpressAdListener listener) {
        StandInAdView.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (noFill(slot)) {
                    listener.onError(ERROR_NO_FILL, NO_FILL);
                    return;
                }
                List<TTNativeExpressAd> ads = new ArrayList<>();
                for (int i = 0; i < count(slot); i++) ads.add(new TTNativeExpressAd(context, slot));
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
        StandInAdView.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (noFill(slot)) {
                    listener.onError(ERROR_NO_FILL, NO_FILL);
                    return;
                }
                List<TTFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < count(slot); i++) ads.add(new TTFeedAd(context, slot));
                listener.onFeedAdLoad(ads);
            }
        });
    }

    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeoutMs) {
        StandInAdView.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (noFill(slot)) {
                    listener.onError(ERROR_NO_FILL, NO_FILL);
                } else {
                    listener.onSplashAdLoad(new TTSplashAd(context));
                }
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        StandInAdView.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (noFill(slot)) {
                    listener.onError(ERROR_NO_FILL, NO_FILL);
                } else {
                    listener.onRewardVideoAdLoad(new TTRewardVideoAd());
                    listener.onRewardVideoCached();
                }
            }
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        StandInAdView.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (noFill(slot)) {
                    listener.onError(ERROR_NO_FILL, NO_FILL);
                } else {
                    listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
                    listener.onFullScreenVideoCached();
                }
            }
        });
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }
}
