package com.xiaomi.ad.mediation.internal;

/** Stand-in for the mediation SDK's DSP weight: a DSP name, its weight and placement id. */
public class DspWeight {
    public final String dspName;
    public final int weight;
    public String placementId;

    public DspWeight(String dspName, int weight) {
        this.dspName = dspName;
        this.weight = weight;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }
}
