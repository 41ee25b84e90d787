/*
 * Shows a caller's view in a centered, non-focusable popup over an activity, with one live
 * instance kept in current. create closes any previous popup and builds a new one; show wraps the
 * view in a white FrameLayout, displays it, registers lifecycle callbacks and schedules a
 * 30-second close. Closing goes only through dismissNow, triggered by the timer, by the activity
 * pausing or by the next create.
 */
package com.rendavio.rodlopoa;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public final class ViewPopup extends PopupWindow {

  private static ViewPopup current;

  private Activity activity;
  public FrameLayout contentLayout;
  private View contentView;
  private Handler handler = new Handler(Looper.getMainLooper());
  private boolean autoDismiss;
  private int gravity;
  private long durationMillis;
  private Runnable dismissTask =
      new Runnable() {
        @Override
        public final void run() {
          dismissNow();
        }
      };
  /**
   * Pausing the owner activity closes the popup; destruction of the owner unregisters these
   * callbacks.
   */
  private Application.ActivityLifecycleCallbacks lifecycleCallbacks =
      new Application.ActivityLifecycleCallbacks() {
        @Override
        public final void onActivityPaused(Activity activity) {
          if (activity != null && activity.equals(ViewPopup.this.activity)) {
            dismissNow();
          }
        }

        @Override
        public final void onActivityResumed(Activity ignored) {}

        @Override
        public final void onActivityCreated(Activity ignored, Bundle savedInstanceState) {}

        @Override
        public final void onActivityStarted(Activity activity) {}

        @Override
        public final void onActivityStopped(Activity activity) {}

        @Override
        public final void onActivitySaveInstanceState(Activity ignored, Bundle outState) {}

        @Override
        public final void onActivityDestroyed(Activity activity) {
          if (activity != null && activity.equals(ViewPopup.this.activity)) {
            ViewPopup.this.activity.getApplication().unregisterActivityLifecycleCallbacks(this);
          }
        }
      };

  /**
   * The earlier assignments are overwritten: the popup is centered and closes after 30 seconds.
   */
  private ViewPopup(Activity activity) {
    super(activity);
    autoDismiss = true;
    gravity = Gravity.BOTTOM;
    durationMillis = 10 * 1000;

    this.activity = activity;
    this.gravity = Gravity.CENTER;
    this.durationMillis = 30 * 1000L;
    this.setFocusable(false);

    this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

    this.setBackgroundDrawable(new ColorDrawable(0x00000000));
  }

  public static ViewPopup create(Activity activity) {
    ViewPopup popup = current;

    if (popup != null) {
      popup.dismissNow();
      current = null;
    }

    popup = new ViewPopup(activity);
    current = popup;
    return popup;
  }

  // Ignored on purpose; the popup closes only through dismissNow().
  @Override
  public final void dismiss() {}

  public final void dismissNow() {
    super.dismiss();
    try {
      handler.removeCallbacks(dismissTask);
      // Any failure here is swallowed; the popup itself has already been closed by
      // super.dismiss().
      activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    } catch (Throwable ignored) {
    }
  }

  /**
   * Needs the activity window attached, since the popup anchors on its decor view. The view
   * becomes the only child of a new white WRAP_CONTENT frame, and a view that already has a parent
   * makes addView throw.
   */
  public final void show(View view) {
    this.contentView = view;
    contentLayout = new FrameLayout(activity);
    contentLayout.setBackgroundColor(android.graphics.Color.WHITE);
    FrameLayout.LayoutParams params =
        new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    contentLayout.setLayoutParams(params);
    contentLayout.addView(view);
    this.setContentView(contentLayout);
    super.showAtLocation(activity.getWindow().getDecorView(), gravity, 0, 0);
    // Registered only after showing, so a pause before this point does not close the popup.
    activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    // Always true here: durationMillis is 30000 ms from the constructor.
    if (durationMillis > 0) {
      handler.postDelayed(dismissTask, durationMillis);
    }
  }
}
