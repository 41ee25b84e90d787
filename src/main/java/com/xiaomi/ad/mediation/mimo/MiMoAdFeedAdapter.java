package com.xiaomi.ad.mediation.mimo;

import android.content.Context;

import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.NativeAdData;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.internal.loader.load.AdLoadListener;

import java.util.Collections;
import java.util.List;

import ad.mediation.loader.BaseAdLoader;
import app.mediation.dsp.adapter.FeedAdAdapter;

/** Loads a mimo native ad for the placement's tag id and hands it on as a mediation feed ad. */
public class MiMoAdFeedAdapter extends BaseAdLoader<FeedAdAdapter> {

    public MiMoAdFeedAdapter(Context context, String appId) {
        super(context, appId);
    }

    @Override
    public String getDspName() {
        return MiMoDsp.NAME;
    }

    @Override
    public void load(AdInternalConfig config, AdLoadListener<FeedAdAdapter> listener) {
        super.load(config, listener);
        final NativeAd nativeAd = new NativeAd();
        nativeAd.load(config.tagId, new NativeAd.NativeAdLoadListener() {
            @Override
            public void onAdLoadSuccess(NativeAdData data) {
                List<FeedAdAdapter> ads = Collections.singletonList(new FeedAdAdapter(mContext, nativeAd, data, mConfig));
                trackDspLoad(ads, null, null);
                notifyLoadSuccess(ads);
            }

            @Override
            public void onAdLoadFailed(int code, String message) {
                trackDspLoad(null, String.valueOf(code), message);
                notifyLoadError(new MMAdError(MMAdError.ERROR_DSP_LOAD, String.valueOf(code), message));
            }
        });
    }
}
