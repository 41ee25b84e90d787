package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.MMBaseAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

/** Stand-in for the mediation SDK's reward video ad base. */
public abstract class MMRewardVideoAd extends MMBaseAd {
    public RewardVideoAdInteractionListener mListener;

    public MMRewardVideoAd(Context context, AdInternalConfig config) {
        super(context, config);
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        mListener = listener;
    }

    public abstract int getInteractionType();

    public abstract void showAd(Activity activity);

    public void notifyAdShown() {
        if (mListener != null) mListener.onAdShown();
    }

    public void notifyAdClicked() {
        if (mListener != null) mListener.onAdClicked();
    }

    public void notifyAdClosed() {
        if (mListener != null) mListener.onAdClosed();
    }

    public void notifyAdVideoComplete() {
        if (mListener != null) mListener.onAdVideoComplete();
    }

    public void notifyAdError(MMAdError error) {
        if (mListener != null) mListener.onAdError(error);
    }

    public interface RewardVideoAdInteractionListener {
        void onAdShown();

        void onAdClicked();

        void onAdClosed();

        void onAdVideoComplete();

        void onAdError(MMAdError error);
    }
}
