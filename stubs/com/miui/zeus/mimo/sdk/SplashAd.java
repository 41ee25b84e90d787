package com.miui.zeus.mimo.sdk;

import android.view.View;
import android.view.ViewGroup;

/** Stand-in for the mimo SDK's splash ad: loaded and shown in one go as a placeholder view in the container. */
public class SplashAd {
    private View view;

    public void loadAndShow(final ViewGroup container, final String tagId, final SplashAdListener listener) {
        StandInAdView.post(new Runnable() {
            @Override
            public void run() {
                if (MimoSdk.noFill(tagId) || container == null) {
                    listener.onAdLoadFailed(MimoSdk.ERROR_NO_FILL, "no fill");
                    return;
                }
                listener.onAdLoaded();
                view = StandInAdView.create(container.getContext(), new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdShow();
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClick();
                        destroy();
                        listener.onAdDismissed();
                    }
                });
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    public void destroy() {
        StandInAdView.remove(view);
        view = null;
    }

    public interface SplashAdListener {
        void onAdShow();

        void onAdClick();

        void onAdDismissed();

        void onAdLoadFailed(int code, String message);

        void onAdLoaded();
    }
}
