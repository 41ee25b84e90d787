package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.ad.mediation.internal.MMBaseAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

/** Stand-in for the mediation SDK's full-screen interstitial ad base. */
public abstract class MMFullScreenInterstitialAd extends MMBaseAd {
    public FullScreenInterstitialAdInteractionListener mListener;

    public MMFullScreenInterstitialAd(Context context, AdInternalConfig config) {
        super(context, config);
    }

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        mListener = listener;
    }

    public abstract int getInteractionType();

    public abstract void showAd(Activity activity);

    public abstract void onDestroy();

    public void notifyAdShown() {
        if (mListener != null) mListener.onAdShown();
    }

    public void notifyAdClicked() {
        if (mListener != null) mListener.onAdClicked();
    }

    public void notifyAdClosed() {
        if (mListener != null) mListener.onAdClosed();
    }

    public void notifyAdError(int code, String message) {
        if (mListener != null) mListener.onAdRenderFail(code, message);
    }

    public void notifyAdVideoComplete() {
        if (mListener != null) mListener.onAdVideoComplete();
    }

    public interface FullScreenInterstitialAdInteractionListener {
        void onAdShown();

        void onAdClicked();

        void onAdClosed();

        void onAdRenderFail(int code, String message);

        void onAdVideoComplete();
    }
}
