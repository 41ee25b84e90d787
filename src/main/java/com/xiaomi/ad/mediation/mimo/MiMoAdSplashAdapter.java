package com.xiaomi.ad.mediation.mimo;

import com.rendavio.rodlopoa.StringDecoder;
import android.content.Context;

import com.miui.zeus.mimo.sdk.SplashAd;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.internal.loader.loadandshow.AdLoadAndShowInteractionListener;
import com.xiaomi.ad.mediation.internal.loader.loadandshow.AdLoadAndShowListener;

import ad.mediation.loader.BaseLoadAndShowAdapter;

/** Loads a mimo splash for the placement's tag id and shows it in the placement's splash container. */
public class MiMoAdSplashAdapter extends BaseLoadAndShowAdapter {
    public SplashAd splashAd;

    public MiMoAdSplashAdapter(Context context, String appId) {
        super(context, appId);
    }

    @Override
    public String getDspName() {
        return MiMoDsp.NAME;
    }

    @Override
    public <T extends AdLoadAndShowInteractionListener> void loadAndShow(AdInternalConfig config, AdLoadAndShowListener listener, final T interactionListener) {
        super.loadAndShow(config, listener, interactionListener);
        splashAd = new SplashAd();
        splashAd.loadAndShow(config.getSplashContainer(), config.tagId, new SplashAd.SplashAdListener() {
            @Override
            public void onAdLoaded() {
                if (mIsCancel) {
                    return;
                }
                trackDspLoad(null, null);
                notifyLoadSuccess();
            }

            @Override
            public void onAdLoadFailed(int code, String message) {
                trackDspLoad(String.valueOf(code), message);
                notifyLoadError(new MMAdError(MMAdError.ERROR_DSP_LOAD, String.valueOf(code), message));
            }

            @Override
            public void onAdShow() {
                trackView();
                if (interactionListener != null) interactionListener.onAdShow();
            }

            @Override
            public void onAdClick() {
                trackInteraction(StringDecoder.decode(""));
                if (interactionListener != null) interactionListener.onAdClick();
            }

            @Override
            public void onAdDismissed() {
                trackInteraction(StringDecoder.decode(""));
                if (interactionListener != null) interactionListener.onAdDismissed();
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        if (splashAd != null) {
            splashAd.destroy();
        }
    }
}
