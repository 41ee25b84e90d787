package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/** Stand-in for the mimo SDK's banner ad: a placeholder view shown in the given container. */
public class BannerAd {
    private View view;

    public void loadAd(final String tagId, final BannerLoadListener listener) {
        StandInAdView.post(new Runnable() {
            @Override
            public void run() {
                if (MimoSdk.noFill(tagId)) {
                    listener.onAdLoadFailed(MimoSdk.ERROR_NO_FILL, "no fill");
                } else {
                    listener.onBannerAdLoadSuccess();
                }
            }
        });
    }

    public void showAd(Activity activity, ViewGroup container, final BannerInteractionListener listener) {
        if (container == null) {
            listener.onRenderFail(-1, "no container");
            return;
        }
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
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onRenderSuccess();
    }

    public void destroy() {
        StandInAdView.remove(view);
        view = null;
    }

    public interface BannerLoadListener {
        void onBannerAdLoadSuccess();

        void onAdLoadFailed(int code, String message);
    }

    public interface BannerInteractionListener {
        void onRenderSuccess();

        void onAdShow();

        void onAdClick();

        void onAdDismiss();

        void onRenderFail(int code, String message);
    }
}
