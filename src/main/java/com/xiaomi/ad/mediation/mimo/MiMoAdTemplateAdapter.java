package com.xiaomi.ad.mediation.mimo;

import android.content.Context;

import com.miui.zeus.mimo.sdk.TemplateAd;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.internal.loader.load.AdLoadListener;

import java.util.Collections;
import java.util.List;

import ad.mediation.loader.BaseAdLoader;
import app.mediation.dsp.adapter.TemplateAdAdapter;

/** Loads a mimo template ad for the placement's tag id and hands it on as a mediation template ad. */
public class MiMoAdTemplateAdapter extends BaseAdLoader<TemplateAdAdapter> {

    public MiMoAdTemplateAdapter(Context context, String appId) {
        super(context, appId);
    }

    @Override
    public String getDspName() {
        return MiMoDsp.NAME;
    }

    @Override
    public void load(AdInternalConfig config, AdLoadListener<TemplateAdAdapter> listener) {
        super.load(config, listener);
        final TemplateAd templateAd = new TemplateAd();
        templateAd.load(config.tagId, new TemplateAd.TemplateAdLoadListener() {
            @Override
            public void onAdLoaded() {
                List<TemplateAdAdapter> ads = Collections.singletonList(new TemplateAdAdapter(templateAd, mContext, mConfig));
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
