package com.xiaomi.ad.mediation.toutiao;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.internal.loader.load.AdLoadListener;

import java.util.ArrayList;
import java.util.List;

import ad.mediation.loader.BaseAdLoader;
import ad.mediation.wrappers.ToutiaoBannerAd;

/** Loads openadsdk banner express ads for the placement's tag id and hands them on as mediation banners. */
public class ToutiaoAdBannerNewAdapter extends BaseAdLoader<ToutiaoBannerAd> {

    public ToutiaoAdBannerNewAdapter(Context context, String appId) {
        super(context, appId);
    }

    @Override
    public String getDspName() {
        return ToutiaoDsp.NAME;
    }

    @Override
    public void load(AdInternalConfig config, AdLoadListener<ToutiaoBannerAd> listener) {
        super.load(config, listener);
        ToutiaoDsp.adNative(mContext).loadBannerExpressAd(ToutiaoDsp.slot(config), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                trackDspLoad(null, String.valueOf(code), message);
                notifyLoadError(new MMAdError(MMAdError.ERROR_DSP_LOAD, String.valueOf(code), message));
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> expressAds) {
                List<ToutiaoBannerAd> ads = new ArrayList<>();
                for (TTNativeExpressAd expressAd : expressAds) {
                    ads.add(new ToutiaoBannerAd(expressAd, mContext, mConfig));
                }
                trackDspLoad(ads, null, null);
                notifyLoadSuccess(ads);
            }
        });
    }
}
