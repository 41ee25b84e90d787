package com.xiaomi.ad.mediation.template;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.MMBaseAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

/** Stand-in for the mediation SDK's template ad base. */
public abstract class MMTemplateAd extends MMBaseAd {
    public TemplateAdInteractionListener mListener;

    public MMTemplateAd(Context context, AdInternalConfig config) {
        super(context, config);
    }

    public void setAdInteractionListener(TemplateAdInteractionListener listener) {
        mListener = listener;
    }

    public abstract void showAd(TemplateAdInteractionListener listener);

    public void notifyAdShow() {
        if (mListener != null) mListener.onAdShow();
    }

    public void notifyAdClicked() {
        if (mListener != null) mListener.onAdClicked();
    }

    public void notifyAdDismissed() {
        if (mListener != null) mListener.onAdDismissed();
    }

    public void notifyAdError(MMAdError error) {
        if (mListener != null) mListener.onError(error);
    }

    public interface TemplateAdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onError(MMAdError error);
    }
}
