package com.xiaomi.ad.mediation.toutiao;

import com.rendavio.rodlopoa.StringDecoder;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.internal.loader.loadandshow.AdLoadAndShowInteractionListener;
import com.xiaomi.ad.mediation.internal.loader.loadandshow.AdLoadAndShowListener;

import ad.mediation.loader.BaseLoadAndShowAdapter;

/** Loads an openadsdk full-screen video for the placement's tag id and shows it over the placement's insert activity. */
public class ToutiaoAdFullScreenInterstitialAdapter extends BaseLoadAndShowAdapter {

    public ToutiaoAdFullScreenInterstitialAdapter(Context context, String appId) {
        super(context, appId);
    }

    @Override
    public String getDspName() {
        return ToutiaoDsp.NAME;
    }

    @Override
    public <T extends AdLoadAndShowInteractionListener> void loadAndShow(AdInternalConfig config, AdLoadAndShowListener listener, final T interactionListener) {
        super.loadAndShow(config, listener, interactionListener);
        ToutiaoDsp.adNative(mContext).loadFullScreenVideoAd(ToutiaoDsp.slot(config), new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                trackDspLoad(String.valueOf(code), message);
                notifyLoadError(new MMAdError(MMAdError.ERROR_DSP_LOAD, String.valueOf(code), message));
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                if (mIsCancel) {
                    return;
                }
                if (mConfig.getInsertActivity() == null) {
                    notifyLoadError(new MMAdError(ToutiaoDsp.NO_TARGET, null, StringDecoder.decode("")));
                    return;
                }
                trackDspLoad(null, null);
                notifyLoadSuccess();
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        trackView();
                        if (interactionListener != null) interactionListener.onAdShow();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        trackInteraction(StringDecoder.decode(""));
                        if (interactionListener != null) interactionListener.onAdClick();
                    }

                    @Override
                    public void onAdClose() {
                        trackInteraction(StringDecoder.decode(""));
                        if (interactionListener != null) interactionListener.onAdDismissed();
                    }

                    @Override
                    public void onVideoComplete() {
                        trackInteraction(StringDecoder.decode(""));
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
                ad.showFullScreenVideoAd(mConfig.getInsertActivity());
            }

            @Override
            public void onFullScreenVideoCached() {
            }
        });
    }
}
