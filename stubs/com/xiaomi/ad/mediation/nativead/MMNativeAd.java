package com.xiaomi.ad.mediation.nativead;

import android.content.Context;

import com.xiaomi.ad.mediation.internal.MMBaseAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

/** Stand-in for the mediation SDK's native ad base. */
public abstract class MMNativeAd extends MMBaseAd {
    public NativeAdInteractionListener mListener;

    public MMNativeAd(Context context, AdInternalConfig config) {
        super(context, config);
    }

    public void setInteractionListener(NativeAdInteractionListener listener) {
        mListener = listener;
    }

    public void notifyAdClicked() {
        if (mListener != null) mListener.onAdClicked();
    }

    public void notifyAdShown() {
        if (mListener != null) mListener.onAdShown();
    }

    public interface NativeAdInteractionListener {
        void onAdClicked();

        void onAdShown();
    }
}
