package com.rendavio.rodlopoa;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

final class SplashAdLoadListener implements TTAdNative.SplashAdListener {
    final AdManager adManager;
    final Activity activity;
    final String placementId;
    final boolean flag;
    final ResultCallback callback;
    final ViewGroup container;

    SplashAdLoadListener(AdManager adManager, Activity activity, String placementId, boolean flag, ResultCallback callback, ViewGroup container) {
        this.adManager = adManager;
        this.activity = activity;
        this.placementId = placementId;
        this.flag = flag;
        this.callback = callback;
        this.container = container;
    }

    @Override
    public final void onError(int i, String str) {
        AdManager.reportAdEventDetail(this.adManager, this.activity, this.placementId, StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")), this.flag, 3, str);
        ResultCallback resultCallback = this.callback;
        if (resultCallback != null) {
            resultCallback.result(3);
        }
    }

    @Override
    public final void onTimeout() {
        AdManager.reportAdEventDetail(this.adManager, this.activity, this.placementId, StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")), this.flag, 3, StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")));
        ResultCallback resultCallback = this.callback;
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
                AdManager.reportAdEvent(SplashAdLoadListener.this.adManager, SplashAdLoadListener.this.activity, SplashAdLoadListener.this.placementId, StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")), SplashAdLoadListener.this.flag, 4);
                if (SplashAdLoadListener.this.callback != null) {
                    SplashAdLoadListener.this.callback.result(4);
                }
                releaseSplashView();
            }

            @Override
            public final void onAdSkip() {
                releaseSplashView();
                if (SplashAdLoadListener.this.callback != null) {
                    SplashAdLoadListener.this.callback.result(2);
                }
            }

            @Override
            public final void onAdTimeOver() {
                releaseSplashView();
                if (SplashAdLoadListener.this.callback != null) {
                    SplashAdLoadListener.this.callback.result(2);
                }
            }

            @Override
            public final void onAdShow(View view, int i) {
                AdManager.reportAdEvent(SplashAdLoadListener.this.adManager, SplashAdLoadListener.this.activity, SplashAdLoadListener.this.placementId, StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")), SplashAdLoadListener.this.flag, 1);
                if (SplashAdLoadListener.this.callback != null) {
                    SplashAdLoadListener.this.callback.result(1);
                }
            }
        });
        if (splashView != null && this.container != null) {
            this.container.addView(splashView);
        }
    }

}
