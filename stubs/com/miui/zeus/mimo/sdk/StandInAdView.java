package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** Part of the mimo ad SDK stand-in: the plain view a placeholder ad shows, and the main-thread hop of its answers. */
final class StandInAdView {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInAdView() {}

    static void post(Runnable r) {
        MAIN.post(r);
    }

    /** A plain grey view; {@code onShown} runs the first time it is attached to a window. */
    static View create(Context context, final Runnable onShown) {
        View view = new View(context);
        view.setBackgroundColor(Color.LTGRAY);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean shown;

            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown) {
                    shown = true;
                    onShown.run();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    static void remove(View view) {
        if (view != null && view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
    }
}
