package com.miui.zeus.mimo.sdk;

import android.view.View;
import android.view.ViewGroup;

/** Stand-in for the mimo SDK's template ad: a placeholder view shown in the given container. */
public class TemplateAd {
    private View view;

    public void load(final String tagId, final TemplateAdLoadListener listener) {
        StandInAdView.post(new Runnable() {
            @Override
            public void run() {
                if (MimoSdk.noFill(tagId)) {
                    listener.onAdLoadFailed(MimoSdk.ERROR_NO_FILL, "no fill");
                } else {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public void show(ViewGroup container, final TemplateAdInteractionListener listener) {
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
    }

    public void destroy() {
        StandInAdView.remove(view);
        view = null;
    }

    public interface TemplateAdLoadListener {
        void onAdLoaded();

        void onAdLoadFailed(int code, String message);
    }

    public interface TemplateAdInteractionListener {
        void onAdRenderFailed(int code, String message);

        void onAdClick();

        void onAdShow();

        void onAdDismissed();
    }
}
