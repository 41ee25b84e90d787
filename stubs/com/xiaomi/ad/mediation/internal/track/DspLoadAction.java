package com.xiaomi.ad.mediation.internal.track;

import android.content.Context;

/** Stand-in for the mediation SDK's "DSP load" action. */
public final class DspLoadAction {
    private DspLoadAction() {}

    /** One loaded ad in the action. */
    public static class DspAd {
        public boolean isSelected;
    }

    public static class Builder extends TrackAction.Builder<Builder> {
        private int selected;

        public Builder(Context context) {
            super(context);
        }

        public Builder latency(long ms) {
            action.addParam("latency", ms);
            return this;
        }

        public Builder accountType(boolean testAccount) {
            action.addParam("accountType", testAccount ? 1 : 0);
            return this;
        }

        public Builder dspAd(DspAd ad) {
            if (ad != null && ad.isSelected) {
                action.addParam("selected", ++selected);
            }
            return this;
        }

        public Builder adsCount(int count) {
            action.addParam("adsCount", count);
            return this;
        }

        public Builder errorCode(String code) {
            return put("errorCode", code);
        }

        public Builder errorMessage(String message) {
            return put("errorMessage", message);
        }
    }
}
