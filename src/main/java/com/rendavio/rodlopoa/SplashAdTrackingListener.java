package com.rendavio.rodlopoa;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

final class SplashAdTrackingListener implements TTAdNative.SplashAdListener {
    final AdManager adManager;
    final Activity activity;
    final String placementId;
    final boolean flag;
    final ResultCallback callback;

    SplashAdTrackingListener(AdManager adManager, Activity activity, String placementId, boolean flag, ResultCallback callback) {
        this.adManager = adManager;
        this.activity = activity;
        this.placementId = placementId;
        this.flag = flag;
        this.callback = callback;
    }

    @Override
    public final void onError(int i, String str) {
        AdManager.reportAdEventDetail(this.adManager, this.activity, this.placementId, StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")), this.flag, 1002, str);
        ResultCallback resultCallback = this.callback;
        if (resultCallback != null) {
            resultCallback.result(1002);
        }
    }

    @Override
    public final void onTimeout() {
        AdManager.reportAdEventDetail(this.adManager, this.activity, this.placementId, StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")), this.flag, 1002, StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")));
        ResultCallback resultCallback = this.callback;
        if (resultCallback != null) {
            resultCallback.result(1002);
        }
    }

    @Override
    public final void onSplashAdLoad(TTSplashAd splashAd) {
        if (splashAd == null) {
            ResultCallback resultCallback = this.callback;
            if (resultCallback != null) {
                resultCallback.result(1002);
                return;
            }
            return;
        }
        final String splashAdInfo = AdInfoReader.getSplashAdInfo(splashAd);
        final SplashAdForwarder splashAdForwarder = new SplashAdForwarder() {
            private View shownView = null;

            private void releaseShownView() {
                if (SplashAdTrackingListener.this.callback != null) {
                    SplashAdTrackingListener.this.callback.result(2);
                }
                View view = shownView;
                if (view != null) {
                    AdManager.releaseView(view);
                }
            }

            @Override
            public final void onAdShow(View view, int i) {
                this.shownView = view;
                AdManager.reportAdShow(SplashAdTrackingListener.this.adManager, SplashAdTrackingListener.this.activity, SplashAdTrackingListener.this.placementId, splashAdInfo, StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")), SplashAdTrackingListener.this.flag, 1);
                if (SplashAdTrackingListener.this.callback != null) {
                    SplashAdTrackingListener.this.callback.result(1);
                }
                super.onAdShow(view, i);
            }

            @Override
            public final void onAdClicked(View view, int i) {
                AdManager.reportAdShow(SplashAdTrackingListener.this.adManager, SplashAdTrackingListener.this.activity, SplashAdTrackingListener.this.placementId, splashAdInfo, StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")), SplashAdTrackingListener.this.flag, 4);
                if (SplashAdTrackingListener.this.callback != null) {
                    SplashAdTrackingListener.this.callback.result(4);
                }
                releaseShownView();
                super.onAdClicked(view, i);
            }

            @Override
            public final void onAdSkip() {
                releaseShownView();
                super.onAdSkip();
            }

            @Override
            public final void onAdTimeOver() {
                releaseShownView();
                super.onAdTimeOver();
            }
        };
        splashAd.setSplashInteractionListener(splashAdForwarder);
        try {
            // Keep the loaded ad and its listener, keyed by load time
            if (this.callback != null && (this.callback instanceof ExtendedResultCallback)) {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                this.adManager.splashAds.put(elapsedRealtime, splashAd);
                this.adManager.splashListeners.put(elapsedRealtime, splashAdForwarder);
            }
        } catch (Throwable th) {
        }
    }

}
