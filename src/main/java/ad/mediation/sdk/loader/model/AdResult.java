package ad.mediation.sdk.loader.model;

import com.xiaomi.ad.mediation.internal.track.DspLoadAction;

/** A loaded ad as a loader hands it on: it says how it is tracked. */
public abstract class AdResult {
    public abstract DspLoadAction.DspAd generateTrackAd();
}
