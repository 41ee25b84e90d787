package com.xiaomi.ad.mediation.mimo;

import android.content.Context;

import com.miui.zeus.mimo.sdk.BannerAd;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.internal.loader.load.AdLoadListener;

import java.util.Collections;
import java.util.List;

import ad.mediation.loader.BaseAdLoader;
import app.mediation.dsp.adapter.BannerAdAdapter;

/** Loads a mimo banner for the placement's tag id and hands it on as a mediation banner. */
public class MiMoAdBannerNewAdapter extends BaseAdLoader<BannerAdAdapter> {

    public MiMoAdBannerNewAdapter(Context context, String appId) {
        super(context, appId);
    }

    @Override
    public String getDspName() {
        return MiMoDsp.NAME;
    }

    @Override
    public void load(AdInternalConfig config, AdLoadListener<BannerAdAdapter> listener) {
        super.load(config, listener);
        final BannerAd bannerAd = new BannerAd();
        bannerAd.loadAd(config.tagId, new BannerAd.BannerLoadListener() {
            @Override
            public void onBannerAdLoadSuccess() {
                List<BannerAdAdapter> ads = Collections.singletonList(new BannerAdAdapter(bannerAd, mContext, mConfig));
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
