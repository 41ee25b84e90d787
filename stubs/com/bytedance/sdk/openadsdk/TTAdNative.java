package com.bytedance.sdk.openadsdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.model.DownloadInfo;
import com.bytedance.sdk.openadsdk.core.model.l;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the openadsdk's ad loader. A request with an empty code id answers no fill
 * ({@link #ERROR_NO_FILL}); any other request answers placeholder ads (as many as the slot's count for
 * the list loads, one otherwise). Once an app is handed to it ({@link #serveDownloadAd}), its feed ads are
 * download ads of that app. Answers come on the main thread.
 */
public class TTAdNative {
    public static final int ERROR_NO_FILL = 20001;
    private static final String NO_FILL = "no fill";

    private static volatile l downloadAd;

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    private static boolean noFill(AdSlot slot) {
        return slot == null || slot.getCodeId() == null || slot.getCodeId().isEmpty();
    }

    /**
     * Hands the server an app to advertise: the feed ads it serves from then on are download ads of it, as the SDK's
     * ad model with its download interaction; a null URL serves placeholders again.
     */
    public static void serveDownloadAd(String downloadUrl, String packageName) {
        l ad = null;
        if (downloadUrl != null) {
            DownloadInfo app = new DownloadInfo();
            app.setDownloadUrl(downloadUrl);
            app.setPackageName(packageName);
            ad = new l();
            ad.k(4);
            ad.a(app);
        }
        downloadAd = ad;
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
                for (int i = 0; i < count(slot); i++) ads.add(new TTFeedAd(context, slot, downloadAd));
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
