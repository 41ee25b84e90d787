/*
 * Shows a non-focusable, transparent PopupWindow over an activity, keeping at most one instance in
 * the static current. create builds it with a gravity picked from orientation; buildContent then
 * shows it, hooks activity lifecycle callbacks, schedules a 15-second auto-close and returns an
 * empty FrameLayout for the caller to fill. The popup ends only through dismissNow, which runs
 * when the timer fires, when the activity pauses or when a newer popup replaces it.
 */
package com.rendavio.rodlopoa;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public final class TipPopup extends PopupWindow {

  /**
   * Last popup from create; replaced and closed on the next create call.
   */
  public static TipPopup current;

  public Activity activity;
  public FrameLayout contentLayout;
  private Handler handler = new Handler(Looper.getMainLooper());
  private View contentView;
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
   * Registered when the popup is shown; pausing the owner activity closes it, and destroying the
   * owner unregisters these callbacks even if the popup was never closed.
   */
  private Application.ActivityLifecycleCallbacks lifecycleCallbacks =
      new Application.ActivityLifecycleCallbacks() {
        @Override
        public final void onActivityPaused(Activity activity) {
          if (activity != null && activity.equals(TipPopup.this.activity)) {
            dismissNow();
          }
        }

        @Override
        public final void onActivityResumed(Activity activity) {}

        @Override
        public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

        @Override
        public final void onActivityStarted(Activity activity) {}

        @Override
        public final void onActivityStopped(Activity activity) {}

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public final void onActivityDestroyed(Activity activity) {
          if (activity != null && activity.equals(TipPopup.this.activity)) {
            TipPopup.this.activity.getApplication().unregisterActivityLifecycleCallbacks(this);
          }
        }
      };

  /**
   * Values assigned first are overwritten below: the gravity argument and 15 seconds are what take
   * effect.
   */
  private TipPopup(Activity activity, int i) {
    super(activity);
    autoDismiss = true;
    gravity = Gravity.BOTTOM;
    durationMillis = 10 * 1000;

    this.activity = activity;
    this.gravity = i;
    this.durationMillis = 15 * 1000L;
    this.setFocusable(false);
    this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    this.setBackgroundDrawable(new ColorDrawable(0x00000000));
  }

  /**
   * Needs a popup from create whose activity window is attached, since showAtLocation uses its
   * decor view. The row width is the shorter screen side: 1080 for both 1080x2340 and 2340x1080.
   */
  public static FrameLayout buildContent(Context context, TipPopup popup) {
    WindowManager windowManager =
        (WindowManager)
            context.getSystemService(
                StringDecryptor.decrypt(
                    StringDecoder.decode(""), StringDecoder.decode("")));
    DisplayMetrics displayMetrics = new DisplayMetrics();
    windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    int width =
        displayMetrics.widthPixels > displayMetrics.heightPixels
            ? displayMetrics.heightPixels
            : displayMetrics.widthPixels;
    LinearLayout contentView = new LinearLayout(context);
    contentView.setGravity(Gravity.CENTER);
    popup.contentView = contentView;
    popup.setContentView(popup.contentView);
    // The popup is shown before its inner layouts are added; they appear once attached to the
    // shown content view.
    popup.showAtLocation(popup.activity.getWindow().getDecorView(), popup.gravity, 0, 0);
    popup.activity.getApplication().registerActivityLifecycleCallbacks(popup.lifecycleCallbacks);
    // Only a positive duration schedules the close; the constructor sets 15000 ms.
    if (popup.durationMillis > 0)
      popup.handler.postDelayed(popup.dismissTask, popup.durationMillis);
    LinearLayout contentLayout = new LinearLayout(context);
    LinearLayout.LayoutParams scrollViewLayoutParams =
        new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    contentLayout.setGravity(Gravity.CENTER);
    contentLayout.setOrientation(LinearLayout.HORIZONTAL);
    contentView.addView(contentLayout, scrollViewLayoutParams);
    FrameLayout frameLayout = new FrameLayout(context);
    contentLayout.addView(
        frameLayout,
        new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    return frameLayout;
  }

  public static TipPopup create(Activity activity) {
    // Orientation value 2 is landscape, which places the popup at the top; otherwise it is
    // centered.
    int gravity = activity.getResources().getConfiguration().orientation == 2 ? Gravity.TOP : Gravity.CENTER;
    TipPopup popup = current;
    if (popup != null) {
      // Closes the previous popup with its timer and callbacks before replacing it.
      popup.dismissNow();
      current = null;
    }
    popup = new TipPopup(activity, gravity);
    current = popup;
    return popup;
  }

  // Ignored on purpose; the popup closes only through dismissNow().
  @Override
  public final void dismiss() {}

  public final void dismissNow() {
    super.dismiss();
    // Cleanup failures are swallowed; the popup is already closed by then.
    try {
      handler.removeCallbacks(dismissTask);
      activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    } catch (Throwable ignored) {
    }
  }
}
