package com.xiaomi.ad.mediation.internal.track;

import android.content.Context;

import com.xiaomi.analytics.Action;

import java.util.Map;

/** Stand-in for the mediation SDK's tracked actions: the builder fields every action shares. */
public abstract class TrackAction {
    private TrackAction() {}

    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B>> {
        protected final Context context;
        protected final Action action = new Action();

        protected Builder(Context context) {
            this.context = context;
            action.addParam("type", getClass().getEnclosingClass().getSimpleName());
        }

        protected B put(String key, String value) {
            if (value != null) {
                action.addParam(key, value);
            }
            return (B) this;
        }

        public B dsp(String dsp) {
            return put("dsp", dsp);
        }

        public B placementid(String placementId) {
            return put("placementid", placementId);
        }

        public B dcid(String dcid) {
            return put("dcid", dcid);
        }

        public B extraParameters(Map<String, String> extra) {
            if (extra != null) {
                for (Map.Entry<String, String> e : extra.entrySet()) {
                    put(e.getKey(), e.getValue());
                }
            }
            return (B) this;
        }

        public B action(String name) {
            return put("action", name);
        }

        public B triggerId(String triggerId) {
            return put("triggerId", triggerId);
        }

        public B tagId(String tagId) {
            return put("tagId", tagId);
        }

        public Action build() {
            return action;
        }
    }
}
