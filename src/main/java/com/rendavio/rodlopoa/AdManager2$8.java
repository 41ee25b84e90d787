package com.rendavio.rodlopoa;

import android.os.SystemClock;

final class AdManager2$8
  implements ResultCallback
{

  final AdManager2 manager;

  AdManager2$8(AdManager2 adManager2) {
    this.manager = adManager2;
  }

  @Override
  public void result(int code)
  {
    if (4 == code)
    {
      AdSdkEntry.destroyAds();
      return;
    }
    if (2 == code)
    {
      this.manager.lastInterstitialTime = SystemClock.elapsedRealtime();
    }
  }
}
