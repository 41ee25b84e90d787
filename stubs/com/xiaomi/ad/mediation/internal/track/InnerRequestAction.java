package com.xiaomi.ad.mediation.internal.track;

import android.content.Context;

/** Stand-in for the mediation SDK's "request sent to a DSP" action. */
public final class InnerRequestAction {
    private InnerRequestAction() {}

    public static class Builder extends TrackAction.Builder<Builder> {
        public Builder(Context context) {
            super(context);
        }

        public Builder channel(String channel) {
            return put("channel", channel);
        }
    }
}
