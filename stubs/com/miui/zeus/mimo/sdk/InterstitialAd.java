package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/** Stand-in for the mimo SDK's interstitial ad: a placeholder view laid over the activity. */
public class InterstitialAd {
    private View view;

    public void loadAd(final String tagId, final InterstitialAdLoadListener listener) {
        StandInAdView.post(new Runnable() {
            @Override
            public void run() {
                if (MimoSdk.noFill(tagId)) {
                    listener.onAdLoadFailed(MimoSdk.ERROR_NO_FILL, "no fill");
                } else {
                    listener.onAdLoadSuccess();
                }
            }
        });
    }

    public void show(Activity activity, final InterstitialAdInteractionListener listener) {
        if (activity == null) {
            listener.onRenderFail(-1, "no activity");
            return;
        }
        view = StandInAdView.create(activity, new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        });
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void destroy() {
        StandInAdView.remove(view);
        view = null;
    }

    public interface InterstitialAdLoadListener {
        void onAdLoadSuccess();

        void onAdLoadFailed(int code, String message);
    }

    public interface InterstitialAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClosed();

        void onRenderFail(int code, String message);

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoEnd();
    }
}
