package com.xiaomi.ad.mediation.internal.track;

import android.content.Context;

/** Stand-in for the mediation SDK's ad interaction action (view, click, close, ...). */
public final class InteractionAction {
    private InteractionAction() {}

    public static class Builder extends TrackAction.Builder<Builder> {
        public Builder(Context context) {
            super(context);
        }

        public Builder isBid(int bid) {
            action.addParam("isBid", bid);
            return this;
        }

        public Builder isTestAccount(boolean test) {
            action.addParam("isTestAccount", test ? 1 : 0);
            return this;
        }

        public Builder packageName(String packageName) {
            return put("packageName", packageName);
        }
    }
}
