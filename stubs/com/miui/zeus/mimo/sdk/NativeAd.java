package com.miui.zeus.mimo.sdk;

import android.view.View;
import android.view.ViewGroup;

/** Stand-in for the mimo SDK's native ad: the host draws it; clicks on the registered view are reported. */
public class NativeAd {
    private ViewGroup adView;

    public void load(final String tagId, final NativeAdLoadListener listener) {
        StandInAdView.post(new Runnable() {
            @Override
            public void run() {
                if (MimoSdk.noFill(tagId)) {
                    listener.onAdLoadFailed(MimoSdk.ERROR_NO_FILL, "no fill");
                } else {
                    listener.onAdLoadSuccess(new NativeAdData(tagId));
                }
            }
        });
    }

    public void registerAdView(ViewGroup view, final NativeAdInteractionListener listener) {
        adView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        });
        listener.onAdShow();
    }

    public void destroy() {
        if (adView != null) {
            adView.setOnClickListener(null);
            adView = null;
        }
    }

    public interface NativeAdLoadListener {
        void onAdLoadSuccess(NativeAdData data);

        void onAdLoadFailed(int code, String message);
    }

    public interface NativeAdInteractionListener {
        void onAdShow();

        void onAdClick();
    }
}
