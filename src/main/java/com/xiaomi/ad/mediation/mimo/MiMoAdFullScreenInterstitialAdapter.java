package com.xiaomi.ad.mediation.mimo;

import android.content.Context;

import com.miui.zeus.mimo.sdk.InterstitialAd;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.internal.loader.load.AdLoadListener;

import java.util.Collections;
import java.util.List;

import ad.mediation.loader.BaseAdLoader;
import app.mediation.dsp.adapter.FullScreenInterstitialAdAdapter;

/** Loads a mimo interstitial for the placement's tag id and hands it on as a mediation full-screen interstitial. */
public class MiMoAdFullScreenInterstitialAdapter extends BaseAdLoader<FullScreenInterstitialAdAdapter> {

    public MiMoAdFullScreenInterstitialAdapter(Context context, String appId) {
        super(context, appId);
    }

    @Override
    public String getDspName() {
        return MiMoDsp.NAME;
    }

    @Override
    public void load(AdInternalConfig config, AdLoadListener<FullScreenInterstitialAdAdapter> listener) {
        super.load(config, listener);
        final InterstitialAd interstitialAd = new InterstitialAd();
        interstitialAd.loadAd(config.tagId, new InterstitialAd.InterstitialAdLoadListener() {
            @Override
            public void onAdLoadSuccess() {
                List<FullScreenInterstitialAdAdapter> ads = Collections.singletonList(new FullScreenInterstitialAdAdapter(mContext, interstitialAd, mConfig));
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
