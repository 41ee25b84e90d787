package com.rendavio.rodlopoa;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

final class SplashAdTrackingListener implements TTAdNative.SplashAdListener {
    final AdManager val$adManager;
    final Activity val$activity;
    final String val$placementId;
    final boolean val$flag;
    final ResultCallback val$callback;

    SplashAdTrackingListener(AdManager adManager, Activity activity, String placementId, boolean flag, ResultCallback callback) {
        this.val$adManager = adManager;
        this.val$activity = activity;
        this.val$placementId = placementId;
        this.val$flag = flag;
        this.val$callback = callback;
    }

    @Override
    public final void onError(int i, String str) {
        AdManager.reportAdEventDetail(this.val$adManager, this.val$activity, this.val$placementId, StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")), this.val$flag, 1002, str);
        ResultCallback resultCallback = this.val$callback;
        if (resultCallback != null) {
            resultCallback.result(1002);
        }
    }

    @Override
    public final void onTimeout() {
        AdManager.reportAdEventDetail(this.val$adManager, this.val$activity, this.val$placementId, StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")), this.val$flag, 1002, StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")));
        ResultCallback resultCallback = this.val$callback;
        if (resultCallback != null) {
            resultCallback.result(1002);
        }
    }

    @Override
    public final void onSplashAdLoad(TTSplashAd splashAd) {
        if (splashAd == null) {
            ResultCallback resultCallback = this.val$callback;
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
                if (SplashAdTrackingListener.this.val$callback != null) {
                    SplashAdTrackingListener.this.val$callback.result(2);
                }
                View view = shownView;
                if (view != null) {
                    AdManager.releaseView(view);
                }
            }

            @Override
            public final void onAdShow(View view, int i) {
                this.shownView = view;
                AdManager.reportAdShow(SplashAdTrackingListener.this.val$adManager, SplashAdTrackingListener.this.val$activity, SplashAdTrackingListener.this.val$placementId, splashAdInfo, StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")), SplashAdTrackingListener.this.val$flag, 1);
                if (SplashAdTrackingListener.this.val$callback != null) {
                    SplashAdTrackingListener.this.val$callback.result(1);
                }
                super.onAdShow(view, i);
            }

            @Override
            public final void onAdClicked(View view, int i) {
                AdManager.reportAdShow(SplashAdTrackingListener.this.val$adManager, SplashAdTrackingListener.this.val$activity, SplashAdTrackingListener.this.val$placementId, splashAdInfo, StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")), SplashAdTrackingListener.this.val$flag, 4);
                if (SplashAdTrackingListener.this.val$callback != null) {
                    SplashAdTrackingListener.this.val$callback.result(4);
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
            if (this.val$callback != null && (this.val$callback instanceof ExtendedResultCallback)) {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                this.val$adManager.splashAds.put(elapsedRealtime, splashAd);
                this.val$adManager.adViews.put(elapsedRealtime, splashAdForwarder);
            }
        } catch (Throwable th) {
        }
    }

}
