/*
 * Passes each splash ad interaction event (click, show, skip, time over) through to a delegate
 * listener, dropping the event when no delegate is held.
 */
package com.rendavio.rodlopoa;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTSplashAd;

public class SplashAdForwarder implements TTSplashAd.AdInteractionListener {

  /**
   * May be null; every method checks before forwarding.
   */
  private TTSplashAd.AdInteractionListener delegate;

  @Override
  public void onAdClicked(View view, int type) {
    if (delegate != null) {
      delegate.onAdClicked(view, type);
    }
  }

  @Override
  public void onAdShow(View view, int type) {
    if (delegate != null) {
      delegate.onAdShow(view, type);
    }
  }

  @Override
  public void onAdSkip() {
    if (delegate != null) {
      delegate.onAdSkip();
    }
  }

  @Override
  public void onAdTimeOver() {
    if (delegate != null) {
      delegate.onAdTimeOver();
    }
  }
}
