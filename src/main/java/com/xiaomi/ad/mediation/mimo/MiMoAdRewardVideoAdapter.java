package com.xiaomi.ad.mediation.mimo;

import android.content.Context;

import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.internal.loader.load.AdLoadListener;

import java.util.Collections;
import java.util.List;

import ad.mediation.loader.BaseAdLoader;
import app.mediation.dsp.adapter.RewardVideoAdAdapter;

/** Loads a mimo reward video for the placement's tag id and hands it on as a mediation reward video. */
public class MiMoAdRewardVideoAdapter extends BaseAdLoader<RewardVideoAdAdapter> {

    public MiMoAdRewardVideoAdapter(Context context, String appId) {
        super(context, appId);
    }

    @Override
    public String getDspName() {
        return MiMoDsp.NAME;
    }

    @Override
    public void load(AdInternalConfig config, AdLoadListener<RewardVideoAdAdapter> listener) {
        super.load(config, listener);
        final RewardVideoAd rewardVideoAd = new RewardVideoAd();
        rewardVideoAd.loadAd(config.tagId, new RewardVideoAd.RewardVideoLoadListener() {
            @Override
            public void onAdLoadSuccess() {
                List<RewardVideoAdAdapter> ads = Collections.singletonList(new RewardVideoAdAdapter(rewardVideoAd, mContext, mConfig));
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
