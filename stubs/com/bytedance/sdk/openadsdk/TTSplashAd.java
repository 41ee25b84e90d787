package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the openadsdk's splash ad: a placeholder view, reported shown when it reaches a window,
 * clicked on a tap, and timed over {@link #COUNTDOWN_MS} after it was shown.
 */
public class TTSplashAd {
    public static final long COUNTDOWN_MS = 5000;

    private final View view;
    private AdInteractionListener listener;

    TTSplashAd(Context context) {
        view = StandInAdView.create(context, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdShow(view, 1);
                StandInAdView.MAIN.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onAdTimeOver();
                    }
                }, COUNTDOWN_MS);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClicked(v, 1);
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
