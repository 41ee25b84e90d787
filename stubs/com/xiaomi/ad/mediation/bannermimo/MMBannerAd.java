package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;

import com.xiaomi.ad.mediation.internal.MMBaseAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

/** Stand-in for the mediation SDK's banner ad base. */
public abstract class MMBannerAd extends MMBaseAd {
    public AdBannerActionListener mListener;

    public MMBannerAd(Context context, AdInternalConfig config) {
        super(context, config);
    }

    public void show(AdBannerActionListener listener) {
        mListener = listener;
    }

    public void destroy() {
    }

    public void notifyAdClicked() {
        if (mListener != null) mListener.onAdClicked();
    }

    public void notifyAdShow() {
        if (mListener != null) mListener.onAdShow();
    }

    public void notifyAdShowFailed(int code, String message) {
        if (mListener != null) mListener.onAdRenderFail(code, message);
    }

    public void notifyAdDismissed() {
        if (mListener != null) mListener.onAdDismissed();
    }

    public interface AdBannerActionListener {
        void onAdClicked();

        void onAdShow();

        void onAdDismissed();

        void onAdRenderFail(int code, String message);
    }
}
