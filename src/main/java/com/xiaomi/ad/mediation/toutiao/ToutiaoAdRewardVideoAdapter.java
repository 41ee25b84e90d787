package com.xiaomi.ad.mediation.toutiao;

import com.rendavio.rodlopoa.StringDecoder;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.internal.loader.loadandshow.AdLoadAndShowInteractionListener;
import com.xiaomi.ad.mediation.internal.loader.loadandshow.AdLoadAndShowListener;

import ad.mediation.loader.BaseLoadAndShowAdapter;

/** Loads an openadsdk reward video for the placement's tag id and shows it over the placement's reward activity. */
public class ToutiaoAdRewardVideoAdapter extends BaseLoadAndShowAdapter {

    public ToutiaoAdRewardVideoAdapter(Context context, String appId) {
        super(context, appId);
    }

    @Override
    public String getDspName() {
        return ToutiaoDsp.NAME;
    }

    @Override
    public <T extends AdLoadAndShowInteractionListener> void loadAndShow(AdInternalConfig config, AdLoadAndShowListener listener, final T interactionListener) {
        super.loadAndShow(config, listener, interactionListener);
        ToutiaoDsp.adNative(mContext).loadRewardVideoAd(ToutiaoDsp.slot(config), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                trackDspLoad(String.valueOf(code), message);
                notifyLoadError(new MMAdError(MMAdError.ERROR_DSP_LOAD, String.valueOf(code), message));
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                if (mIsCancel) {
                    return;
                }
                if (mConfig.getRewardVideoActivity() == null) {
                    notifyLoadError(new MMAdError(ToutiaoDsp.NO_TARGET, null, StringDecoder.decode("")));
                    return;
                }
                trackDspLoad(null, null);
                notifyLoadSuccess();
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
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
                    public void onVideoError() {
                        trackInteraction(StringDecoder.decode(""));
                    }

                    @Override
                    public void onRewardVerify(boolean verified, int amount, String name) {
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
                ad.showRewardVideoAd(mConfig.getRewardVideoActivity());
            }

            @Override
            public void onRewardVideoCached() {
            }
        });
    }
}
