package com.xiaomi.ad.mediation.internal.track;

import android.content.Context;

/** Stand-in for the mediation SDK's "DSP SDK started" action. */
public final class InitAction {
    private InitAction() {}

    public static class Builder extends TrackAction.Builder<Builder> {
        public Builder(Context context) {
            super(context);
        }
    }
}
