package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/** Stand-in for the mimo SDK's reward video ad: a placeholder view laid over the activity, with no video. */
public class RewardVideoAd {
    private View view;

    public void loadAd(final String tagId, final RewardVideoLoadListener listener) {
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

    public void showAd(Activity activity, final RewardVideoInteractionListener listener) {
        if (activity == null) {
            listener.onAdFailed("no activity");
            return;
        }
        view = StandInAdView.create(activity, new Runnable() {
            @Override
            public void run() {
                listener.onAdPresent();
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

    public interface RewardVideoLoadListener {
        void onAdLoadSuccess();

        void onAdLoadFailed(int code, String message);
    }

    public interface RewardVideoInteractionListener {
        void onAdPresent();

        void onAdClick();

        void onAdDismissed();

        void onVideoStart();

        void onVideoPause();

        void onVideoComplete();

        void onPicAdEnd();

        void onAdFailed(String message);
    }
}
