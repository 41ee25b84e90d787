package com.rendavio.rodlopoa;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/** Shows a loaded express ad: in the container (a banner), or over the activity when there is none (an interstitial). */
final class NativeExpressLoadListener implements TTAdNative.NativeExpressAdListener {
    final AdManager adManager;
    final Activity activity;
    final String codeId;
    final boolean flag;
    final ResultCallback callback;
    final ViewGroup container;

    NativeExpressLoadListener(AdManager adManager, Activity activity, String codeId, boolean flag, ResultCallback callback, ViewGroup container) {
        this.adManager = adManager;
        this.activity = activity;
        this.codeId = codeId;
        this.flag = flag;
        this.callback = callback;
        this.container = container;
    }

    private void result(int code) {
        if (callback != null) {
            callback.result(code);
        }
    }

    @Override
    public void onError(int code, String message) {
        AdManager.reportAdEventDetail(adManager, activity, codeId, StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")), flag, 3, message);
        result(3);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        if (ads == null || ads.isEmpty()) {
            result(3);
            return;
        }
        final TTNativeExpressAd ad = ads.get(0);
        (container != null ? adManager.bannerAds : adManager.expressAds).add(ad);
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                AdManager.reportAdEvent(adManager, activity, codeId, StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")), flag, 4);
                result(4);
            }

            @Override
            public void onAdShow(View view, int type) {
                AdManager.reportAdShow(adManager, activity, codeId, AdInfoReader.getNativeExpressInfo(ad), StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")), flag, 1);
                result(1);
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
                AdManager.reportAdEventDetail(adManager, activity, codeId, StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")), flag, 3, message);
                result(3);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                if (container != null) {
                    container.removeAllViews();
                    container.addView(view);
                } else {
                    ad.showInteractionExpressAd(activity);
                }
            }
        });
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                AdManager.releaseView(ad.getExpressAdView());
                result(2);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onRefuse() {
            }
        });
        ad.render();
    }
}
