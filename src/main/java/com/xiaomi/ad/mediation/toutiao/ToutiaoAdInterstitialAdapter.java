package com.xiaomi.ad.mediation.toutiao;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.internal.loader.load.AdLoadListener;

import java.util.ArrayList;
import java.util.List;

import ad.mediation.loader.BaseAdLoader;
import ad.mediation.wrappers.ToutiaoInterstitialAd;

/** Loads openadsdk interstitial express ads for the placement's tag id and hands them on as mediation interstitials. */
public class ToutiaoAdInterstitialAdapter extends BaseAdLoader<ToutiaoInterstitialAd> {

    public ToutiaoAdInterstitialAdapter(Context context, String appId) {
        super(context, appId);
    }

    @Override
    public String getDspName() {
        return ToutiaoDsp.NAME;
    }

    @Override
    public void load(AdInternalConfig config, AdLoadListener<ToutiaoInterstitialAd> listener) {
        super.load(config, listener);
        ToutiaoDsp.adNative(mContext).loadInteractionExpressAd(ToutiaoDsp.slot(config), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                trackDspLoad(null, String.valueOf(code), message);
                notifyLoadError(new MMAdError(MMAdError.ERROR_DSP_LOAD, String.valueOf(code), message));
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> expressAds) {
                List<ToutiaoInterstitialAd> ads = new ArrayList<>();
                for (TTNativeExpressAd expressAd : expressAds) {
                    ToutiaoInterstitialAd ad = new ToutiaoInterstitialAd(mContext, mConfig);
                    ad.setInsertAd(expressAd);
                    expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            ad.handleAdClick();
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            ad.onAdShow();
                        }

                        @Override
                        public void onRenderFail(View view, String message, int code) {
                            ad.notifyAdShowFailed(code, message);
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                        }
                    });
                    expressAd.setDislikeCallback(mConfig.getInsertActivity(), new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onSelected(int position, String value) {
                            ad.handleAdDismiss();
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onRefuse() {
                        }
                    });
                    ads.add(ad);
                }
                trackDspLoad(ads, null, null);
                notifyLoadSuccess(ads);
            }
        });
    }
}
