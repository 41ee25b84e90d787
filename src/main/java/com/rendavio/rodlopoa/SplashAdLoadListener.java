package com.rendavio.rodlopoa;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

final class SplashAdLoadListener implements TTAdNative.SplashAdListener {
    final AdManager val$adManager;
    final Activity val$activity;
    final String val$placementId;
    final boolean val$flag;
    final ResultCallback val$callback;
    final ViewGroup val$container;

    SplashAdLoadListener(AdManager adManager, Activity activity, String placementId, boolean flag, ResultCallback callback, ViewGroup container) {
        this.val$adManager = adManager;
        this.val$activity = activity;
        this.val$placementId = placementId;
        this.val$flag = flag;
        this.val$callback = callback;
        this.val$container = container;
    }

    @Override
    public final void onError(int i, String str) {
        AdManager.reportAdEventDetail(this.val$adManager, this.val$activity, this.val$placementId, StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")), this.val$flag, 3, str);
        ResultCallback resultCallback = this.val$callback;
        if (resultCallback != null) {
            resultCallback.result(3);
        }
    }

    @Override
    public final void onTimeout() {
        AdManager.reportAdEventDetail(this.val$adManager, this.val$activity, this.val$placementId, StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")), this.val$flag, 3, StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")));
        ResultCallback resultCallback = this.val$callback;
        if (resultCallback != null) {
            resultCallback.result(3);
        }
    }

    @Override
    public final void onSplashAdLoad(TTSplashAd splashAd) {
        if (splashAd == null) {
            return;
        }
        final View splashView = splashAd.getSplashView();
        splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            private View adView = splashView;

            private void releaseSplashView() {
                View view = adView;
                if (view != null) {
                    AdManager.releaseView(view);
                }
            }

            @Override
            public final void onAdClicked(View view, int i) {
                AdManager.reportAdEvent(SplashAdLoadListener.this.val$adManager, SplashAdLoadListener.this.val$activity, SplashAdLoadListener.this.val$placementId, StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")), SplashAdLoadListener.this.val$flag, 4);
                if (SplashAdLoadListener.this.val$callback != null) {
                    SplashAdLoadListener.this.val$callback.result(4);
                }
                releaseSplashView();
            }

            @Override
            public final void onAdSkip() {
                releaseSplashView();
                if (SplashAdLoadListener.this.val$callback != null) {
                    SplashAdLoadListener.this.val$callback.result(2);
                }
            }

            @Override
            public final void onAdTimeOver() {
                releaseSplashView();
                if (SplashAdLoadListener.this.val$callback != null) {
                    SplashAdLoadListener.this.val$callback.result(2);
                }
            }

            @Override
            public final void onAdShow(View view, int i) {
                AdManager.reportAdEvent(SplashAdLoadListener.this.val$adManager, SplashAdLoadListener.this.val$activity, SplashAdLoadListener.this.val$placementId, StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")), SplashAdLoadListener.this.val$flag, 1);
                if (SplashAdLoadListener.this.val$callback != null) {
                    SplashAdLoadListener.this.val$callback.result(1);
                }
            }
        });
        if (splashView != null && this.val$container != null) {
            this.val$container.addView(splashView);
        }
    }

}
