package com.xiaomi.ad.mediation.internal;

import android.content.Context;

import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.internal.track.DspLoadAction;
import com.xiaomi.ad.mediation.internal.track.InteractionAction;
import com.xiaomi.ad.mediation.internal.track.MediationTracker;

import ad.mediation.sdk.loader.model.AdResult;

/** Stand-in for what the mediation SDK's ad bases share: the request, the DSP name and interaction tracking. */
public abstract class MMBaseAd extends AdResult {
    public Context mContext;
    public AdInternalConfig mConfig;
    public MediationTracker mTracker;

    public MMBaseAd(Context context, AdInternalConfig config) {
        mContext = context.getApplicationContext();
        mConfig = config;
        mTracker = new MediationTracker(mContext);
    }

    /** Name of the DSP that served the ad; null unless the wrapper names it. */
    public String getDspName() {
        return null;
    }

    @Override
    public DspLoadAction.DspAd generateTrackAd() {
        return new DspLoadAction.DspAd();
    }

    public void trackInteraction(String action) {
        mTracker.trackAction(interaction(action).build());
    }

    public void trackErrorAction(String action, int errorCode, String errorMessage) {
        mTracker.trackAction(interaction(action).build()
                .addParam("errorCode", errorCode)
                .addParam("errorMessage", errorMessage));
    }

    private InteractionAction.Builder interaction(String action) {
        InteractionAction.Builder builder = new InteractionAction.Builder(mContext)
                .isBid(0)
                .isTestAccount(false)
                .dsp(getDspName())
                .action(action);
        if (mConfig != null) {
            builder.placementid(mConfig.adPositionId)
                    .dcid(mConfig.dcid)
                    .extraParameters(mConfig.extraParameters)
                    .tagId(mConfig.tagId)
                    .triggerId(mConfig.triggerId);
        }
        return builder;
    }
}
