package com.xiaomi.ad.mediation.interstitialad;

import android.content.Context;

import com.xiaomi.ad.mediation.internal.MMBaseAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

/** Stand-in for the mediation SDK's interstitial ad base. */
public abstract class MMInterstitialAd extends MMBaseAd {
    public AdInsertActionListener mListener;

    public MMInterstitialAd(Context context, AdInternalConfig config) {
        super(context, config);
    }

    public void show(AdInsertActionListener listener) {
        mListener = listener;
    }

    public abstract void setInsertAd(Object ad);

    public abstract void onDestroy();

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

    public interface AdInsertActionListener {
        void onAdClicked();

        void onAdShow();

        void onAdDismissed();

        void onAdRenderFail(int code, String message);
    }
}
