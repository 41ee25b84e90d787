package com.xiaomi.ad.mediation.toutiao;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.internal.loader.load.AdLoadListener;

import java.util.ArrayList;
import java.util.List;

import ad.mediation.loader.BaseAdLoader;
import ad.mediation.wrappers.ToutiaoFeedAd;

/** Loads openadsdk feed ads for the placement's tag id and hands them on as mediation feed ads. */
public class ToutiaoAdFeedAdapter extends BaseAdLoader<ToutiaoFeedAd> {

    public ToutiaoAdFeedAdapter(Context context, String appId) {
        super(context, appId);
    }

    @Override
    public String getDspName() {
        return ToutiaoDsp.NAME;
    }

    @Override
    public void load(AdInternalConfig config, AdLoadListener<ToutiaoFeedAd> listener) {
        super.load(config, listener);
        ToutiaoDsp.adNative(mContext).loadFeedAd(ToutiaoDsp.slot(config), new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                trackDspLoad(null, String.valueOf(code), message);
                notifyLoadError(new MMAdError(MMAdError.ERROR_DSP_LOAD, String.valueOf(code), message));
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> feedAds) {
                List<ToutiaoFeedAd> ads = new ArrayList<>();
                for (TTFeedAd feedAd : feedAds) {
                    ads.add(new ToutiaoFeedAd(feedAd, mContext, mConfig));
                }
                trackDspLoad(ads, null, null);
                notifyLoadSuccess(ads);
            }
        });
    }
}
