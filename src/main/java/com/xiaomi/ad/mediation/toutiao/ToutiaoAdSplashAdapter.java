package com.xiaomi.ad.mediation.toutiao;

import com.rendavio.rodlopoa.StringDecoder;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.internal.loader.loadandshow.AdLoadAndShowInteractionListener;
import com.xiaomi.ad.mediation.internal.loader.loadandshow.AdLoadAndShowListener;

import ad.mediation.loader.BaseLoadAndShowAdapter;

/** Loads an openadsdk splash for the placement's tag id and shows it in the placement's splash container. */
public class ToutiaoAdSplashAdapter extends BaseLoadAndShowAdapter {
    public static final int TIMEOUT_MS = 3500;

    public ToutiaoAdSplashAdapter(Context context, String appId) {
        super(context, appId);
    }

    @Override
    public String getDspName() {
        return ToutiaoDsp.NAME;
    }

    @Override
    public <T extends AdLoadAndShowInteractionListener> void loadAndShow(AdInternalConfig config, AdLoadAndShowListener listener, final T interactionListener) {
        super.loadAndShow(config, listener, interactionListener);
        ToutiaoDsp.adNative(mContext).loadSplashAd(ToutiaoDsp.slot(config), new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                trackDspLoad(String.valueOf(code), message);
                notifyLoadError(new MMAdError(MMAdError.ERROR_DSP_LOAD, String.valueOf(code), message));
            }

            @Override
            public void onTimeout() {
                onError(-1, StringDecoder.decode(""));
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                ViewGroup container = mConfig.getSplashContainer();
                if (mIsCancel) {
                    return;
                }
                if (container == null) {
                    notifyLoadError(new MMAdError(ToutiaoDsp.NO_TARGET, null, StringDecoder.decode("")));
                    return;
                }
                trackDspLoad(null, null);
                notifyLoadSuccess();
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        trackInteraction(StringDecoder.decode(""));
                        if (interactionListener != null) interactionListener.onAdClick();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        trackView();
                        if (interactionListener != null) interactionListener.onAdShow();
                    }

                    @Override
                    public void onAdSkip() {
                        onAdTimeOver();
                    }

                    @Override
                    public void onAdTimeOver() {
                        container.removeAllViews();
                        trackInteraction(StringDecoder.decode(""));
                        if (interactionListener != null) interactionListener.onAdDismissed();
                    }
                });
                container.addView(ad.getSplashView());
            }
        }, TIMEOUT_MS);
    }
}
